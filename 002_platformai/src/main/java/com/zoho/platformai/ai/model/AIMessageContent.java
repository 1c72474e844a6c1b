package com.zoho.platformai.ai.model;

/**
 * One part of a message, e.g. of type "text".
 */
public class AIMessageContent {

    private final String type;
    private final String text;

    /**
     * Both fields are final and fixed at construction.
     */
    public AIMessageContent(String type, String text) {
        this.type = type;
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }
}
