/*
 * Mutable Function that parsers fill through setters. Description has no setter and stays null, so
 * the inherited toJson never writes it.
 */
package com.zoho.platformai.ai.model;

import org.json.JSONObject;

public class FunctionImpl implements Function {

    private String name;
    private String description;
    private JSONObject parameters;
    private String arguments;

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public JSONObject getParameters() {
        return parameters;
    }

    public void setParameters(JSONObject parameters) {
        this.parameters = parameters;
    }

    @Override
    public String getArguments() {
        return arguments;
    }

    /**
     * Replaces the value and does not append; fromStream joins streamed pieces by reading
     * getArguments first and passing back the joined string.
     */
    public void setArguments(String arguments) {
        this.arguments = arguments;
    }
}
