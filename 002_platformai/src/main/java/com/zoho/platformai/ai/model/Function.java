package com.zoho.platformai.ai.model;

import org.json.JSONObject;

/**
 * A function a tool offers (name, description, JSON-schema parameters) or calls (name and the
 * arguments as a JSON string).
 */
public interface Function {

    String getName();

    String getDescription();

    JSONObject getParameters();

    String getArguments();

    /**
     * Null values leave their keys out.
     */
    default JSONObject toJson() {
        JSONObject json = new JSONObject();
        json.put("name", getName());
        json.put("description", getDescription());
        json.put("parameters", getParameters());
        // arguments stays a JSON string, e.g. "{\"city\":\"Paris\"}", not a nested object. Of the
        // four keys, those whose getter returns null are left out.
        json.put("arguments", getArguments());
        return json;
    }
}
