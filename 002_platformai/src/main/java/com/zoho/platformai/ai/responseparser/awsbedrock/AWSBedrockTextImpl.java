/*
 * Mutable holder for one Bedrock reply message: role, content, finish reason and any tool calls.
 * The content is mirrored into the raw text value, which is what getData and toString return.
 */
package com.zoho.platformai.ai.responseparser.awsbedrock;

import com.zoho.platformai.ai.model.Text;
import com.zoho.platformai.ai.model.Tool;

import java.util.List;

public class AWSBedrockTextImpl implements Text {

    private String text;
    private String content;
    private String role;
    private String finish_reason;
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
    public String getRole() {
        return role;
    }

    @Override
    public String getFinish_reason() {
        return finish_reason;
    }

    @Override
    public List<Tool> getTool_calls() {
        return tool_calls;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setContent(String content) {
        this.content = content;
        // Mirroring keeps getData and toString in step with the content. A later setText changes
        // only the raw text, not the content.
        this.text = content;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setFinish_reason(String finish_reason) {
        this.finish_reason = finish_reason;
    }

    public void setTool_calls(List<Tool> tool_calls) {
        this.tool_calls = tool_calls;
    }

    /**
     * This returns null when neither setText nor setContent was called.
     */
    @Override
    public String toString() {
        return text;
    }
}
