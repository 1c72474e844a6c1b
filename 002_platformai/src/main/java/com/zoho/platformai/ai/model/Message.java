package com.zoho.platformai.ai.model;

import java.util.List;

/**
 * A turn of a conversation: text, content parts, the tool calls of an assistant turn, or the
 * results of those calls.
 */
public class Message {

    private String role;
    private String content;
    private List<AIMessageContent> contents;
    private List<Tool> tools;
    private List<ToolResult> toolResults;

    public Message(String role) {
        // Only the role is set at construction. Every other field starts null, so a reader must
        // check each one before use.
        this.role = role;
    }

    public String getRole() {
        return role;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<AIMessageContent> getContents() {
        return contents;
    }

    public List<Tool> getTools() {
        return tools;
    }

    public void setTools(List<Tool> tools) {
        this.tools = tools;
    }

    public List<ToolResult> getToolResults() {
        return toolResults;
    }

    public void setToolResults(List<ToolResult> toolResults) {
        this.toolResults = toolResults;
    }
}
