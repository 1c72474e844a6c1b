/*
 * Mutable holder for one generated message, exposed through the Text interface and populated
 * through setters. setContent writes both the content and the text fields, so getData and toString
 * return the content unless setText is called later with another value. Reasoning, role, finish
 * reason and tool calls are stored independently and stay null until set.
 */
package com.zoho.platformai.ai.responseparser.xai;

import com.zoho.platformai.ai.model.Text;
import com.zoho.platformai.ai.model.Tool;

import java.util.List;

public class XAITextImpl implements Text {

    private String text;
    private String content;
    private String role;
    private String finish_reason;
    private String reasoning_content;
    private List<Tool> tool_calls;

    @Override
    public String getData() {
        return text;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public List<Tool> getTool_calls() {
        return tool_calls;
    }

    @Override
    public String getFinish_reason() {
        return finish_reason;
    }

    @Override
    public String getRole() {
        return role;
    }

    @Override
    public String getReasoning_content() {
        return reasoning_content;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setContent(String content) {
        // Keeps getData and toString in step with getContent; a later setText changes only what
        // getData and toString return.
        this.text = content;
        this.content = content;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setFinish_reason(String finish_reason) {
        this.finish_reason = finish_reason;
    }

    public void setReasoning_content(String reasoning_content) {
        this.reasoning_content = reasoning_content;
    }

    public void setTool_calls(List<Tool> tool_calls) {
        this.tool_calls = tool_calls;
    }

    @Override
    public String toString() {
        return text;
    }
}
