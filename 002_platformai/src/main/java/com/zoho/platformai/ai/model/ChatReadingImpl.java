/*
 * Chat request that adds conversation turns to every ReadingImpl field, either as parallel role
 * and content arrays or as a Message list, plus example turns and reasoning settings. Each setter
 * stores its argument as given, so the arrays and the list are shared with the caller.
 */
package com.zoho.platformai.ai.model;

import java.util.ArrayList;

public class ChatReadingImpl extends ReadingImpl implements ChatReading {
    /**
     * Set independently of content, so no length match between the two arrays is enforced in this
     * class.
     */
    private String roles[];
    private String content[];
    private String example_content[];
    private String example_roles[];
    private ArrayList<Message> messages;
    private String reasoningEffort;
    private Integer reasoningBudgetTokens;

    @Override
    public String[] getContent() {
        return content;
    }

    @Override
    public String[] getRoles() {
        return roles;
    }

    @Override
    public String[] getExampleContent() {
        return example_content;
    }

    @Override
    public String[] getExampleRoles() {
        return example_roles;
    }

    public void setRoles(String[] roles) {
        this.roles = roles;
    }

    public void setContent(String[] content) {
        this.content = content;
    }

    /**
     * These setter names keep the underscore form of the fields, while the getters are
     * getExampleContent and getExampleRoles.
     */
    public void setExample_content(String[] examples) {
        this.example_content = examples;
    }

    public void setExample_roles(String[] examples) {
        this.example_roles = examples;
    }

    @Override
    public ArrayList<Message> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<Message> messages) {
        this.messages = messages;
    }

    /**
     * Overrides the Reading default that always returns null, so a value set here reaches callers
     * of the interface.
     */
    @Override
    public String getReasoningEffort() { return reasoningEffort; }
    public void setReasoningEffort(String reasoningEffort) { this.reasoningEffort = reasoningEffort; }

    @Override
    public Integer getReasoningBudgetTokens() { return reasoningBudgetTokens; }
    public void setReasoningBudgetTokens(Integer reasoningBudgetTokens) { this.reasoningBudgetTokens = reasoningBudgetTokens; }
}
