package com.zoho.platformai.ai.model;

import java.util.List;

/**
 * One generated choice: its text, role, the tools it calls and why it finished.
 */
public interface Text {

    String getData();

    String getContent();

    String getRole();

    /**
     * TextImpl leaves tool calls and content null, not empty, when there are none.
     */
    List<Tool> getTool_calls();

    String getFinish_reason();

    /**
     * Null for vendors that send no reasoning.
     */
    default String getReasoning_content() {
        return null;
    }
}
