package com.zoho.platformai.ai.model;

import java.util.List;

/**
 * A vendor's reply to a text or chat request: the choices in order and the token usage.
 */
public interface TextGeneration {

    String getId();

    String getObject();

    long getCreatedTime();

    String getModel();

    boolean isStream();

    Usage getUsage();

    /**
     * Replies joined from a stream or parsed from Anthropic hold exactly one choice.
     */
    List<Text> getData();
}
