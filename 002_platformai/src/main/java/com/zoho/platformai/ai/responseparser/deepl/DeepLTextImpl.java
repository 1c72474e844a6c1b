/*
 * Immutable holder for one DeepL result string. getData and toString both return it, and every
 * other Text accessor returns null, since the parser fills in only the text.
 */
package com.zoho.platformai.ai.responseparser.deepl;

import com.zoho.platformai.ai.model.Text;
import com.zoho.platformai.ai.model.Tool;

import java.util.List;

public class DeepLTextImpl implements Text{
    /**
     * May be empty, and is set once at construction.
     */
    private final String text;
    public DeepLTextImpl(String text){
        this.text=text;
    }
    @Override
    public String getData() {
        return text;
    }

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public List<Tool> getTool_calls() {
        return null;
    }

    @Override
    public String getFinish_reason() {
        return null;
    }

    @Override
    public String getRole() {
        return null;
    }

    public String toString(){
        return text;
    }
}
