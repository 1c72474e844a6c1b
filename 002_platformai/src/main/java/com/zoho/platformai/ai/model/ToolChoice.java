package com.zoho.platformai.ai.model;

import java.util.List;

/**
 * The tool choice of a reading.
 */
public class ToolChoice {

    private final FunctionChoice functionChoice;

    public ToolChoice(FunctionChoice functionChoice) {
        this.functionChoice = functionChoice;
    }

    public FunctionChoice getFunctionChoice() {
        return functionChoice;
    }

    /**
     * The first function named, else the choice type, e.g. "auto".
     */
    public String getFunction() {
        // For example, type "any" with ["get_weather"] gives "get_weather", while null or empty
        // functions give "any".
        List<String> functions = functionChoice.getFunctions();
        return functions != null && !functions.isEmpty() ? functions.get(0) : functionChoice.getType();
    }
}
