package com.zoho.platformai.ai.model;

import java.util.ArrayList;

/**
 * A chat request: role and content arrays paired by index, example turns, and a message list that
 * can carry tool calls and tool results.
 */
public interface ChatReading extends Reading {

    /**
     * getRoles()[i] is the role of getContent()[i], so both arrays must be the same length.
     */
    String[] getRoles();

    String[] getContent();

    String[] getExampleRoles();

    String[] getExampleContent();

    ArrayList<Message> getMessages();
}
