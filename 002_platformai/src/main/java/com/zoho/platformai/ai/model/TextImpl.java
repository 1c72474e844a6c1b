/*
 * Mutable Text whose setters let parsers build one choice. Every field starts null, and one
 * content field backs three getters, so a choice holding only tool calls gives null from each.
 */
package com.zoho.platformai.ai.model;

import java.util.List;

/**
 * One choice as the vendor parsers fill it; getData, getContent and toString give the same text.
 */
public class TextImpl implements Text {

    private String content;
    private String role;
    private String finish_reason;
    private String reasoning_content;
    private List<Tool> tool_calls;

    @Override
    public String getData() {
        return content;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    @Override
    public List<Tool> getTool_calls() {
        return tool_calls;
    }

    public void setTool_calls(List<Tool> tool_calls) {
        this.tool_calls = tool_calls;
    }

    @Override
    public String getFinish_reason() {
        return finish_reason;
    }

    public void setFinish_reason(String finish_reason) {
        this.finish_reason = finish_reason;
    }

    /**
     * Overrides the interface default, which always returns null, so reasoning that a parser sets
     * can be read.
     */
    @Override
    public String getReasoning_content() {
        return reasoning_content;
    }

    public void setReasoning_content(String reasoning_content) {
        this.reasoning_content = reasoning_content;
    }

    /**
     * Returns null when no content was set, for example in a choice that only calls tools.
     */
    @Override
    public String toString() {
        return content;
    }
}
