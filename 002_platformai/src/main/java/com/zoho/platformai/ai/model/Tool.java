/*
 * Contract for a tool entry with type, id, index, role and function, plus optional extras that
 * default to null; toJson builds a JSON form from these getters.
 */
package com.zoho.platformai.ai.model;

import org.json.JSONObject;

public interface Tool {
    String getType();
    String getId();
    Function getFunction();
    Integer getIndex();
    String getRole();
    default String getThought_signature() {
        return null;
    }

    // Prompt caching settings
    default JSONObject getPromptCaching() { return null; }

    // Hosted tool configuration
    default JSONObject getHostedToolConfig() { return null; }

    // Vendor-specific options
    default JSONObject getVendorOptions() { return null; }

    default Boolean getEagerInputStreaming() { return null; }

    /**
     * With org.json, putting a null value leaves the key out, so a null id, index or function is
     * simply absent. Role and the caching, hosted, vendor and streaming extras are never written.
     */
    default JSONObject toJson(){
        JSONObject json = new JSONObject();
        json.put("type", this.getType());
        json.put("id", this.getId());
        json.put("index", this.getIndex());
        json.put("function", getFunction() != null ? this.getFunction().toJson() : null);
        if (this.getThought_signature() != null) {
            json.put("thought_signature", this.getThought_signature());
        }
        return json;
    }
}
