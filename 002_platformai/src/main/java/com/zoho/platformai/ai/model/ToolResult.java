package com.zoho.platformai.ai.model;

/**
 * The result of a tool call, sent back to the model under the id of that call.
 */
public class ToolResult {

    private final String id;
    private final String name;
    private final Object content;
    private final boolean success;
    /**
     * The role defaults to "tool" and is the only field that can change. content is an Object, so
     * the sender decides how it is serialised.
     */
    private String role = "tool";

    public ToolResult(String id, String name, Object content, boolean success) {
        this.id = id;
        this.name = name;
        this.content = content;
        this.success = success;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Object getContent() {
        return content;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
