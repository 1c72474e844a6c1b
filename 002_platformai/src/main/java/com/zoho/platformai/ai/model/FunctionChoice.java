package com.zoho.platformai.ai.model;

import java.util.List;

/**
 * How tools may be used: a type such as "auto", "none" or "any", and the functions the model is
 * held to, first one first.
 */
public class FunctionChoice {

    private final String type;
    private final List<String> functions;

    public FunctionChoice(String type, List<String> functions) {
        // functions may be null or empty; ToolChoice.getFunction then falls back to the type.
        this.type = type;
        this.functions = functions;
    }

    public String getType() {
        return type;
    }

    public List<String> getFunctions() {
        return functions;
    }
}
