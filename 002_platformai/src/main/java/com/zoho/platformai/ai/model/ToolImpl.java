/*
 * Mutable tool entry that stores every Tool field, including the optional extras the interface
 * defaults to null; each is set by its own setter and returned as stored. It inherits toJson, so
 * only type, id, index, function and thought_signature reach that JSON form.
 */
package com.zoho.platformai.ai.model;

import org.json.JSONObject;

public class ToolImpl implements Tool {
    private String type;
    private Function function;
    private String id;
    /**
     * Boxed index; null leaves index out of the toJson output rather than writing zero.
     */
    private Integer index;
    private String role;
    /**
     * The only optional extra that toJson emits, and only when it is non-null.
     */
    private String thought_signature;
    /**
     * The JSON extras are kept by reference, so edits a caller makes after setting them are
     * visible through the getters.
     */
    private JSONObject promptCaching;
    private JSONObject hostedToolConfig;
    private JSONObject vendorOptions;
    /**
     * Null until set, so an unset streaming flag stays distinct from false.
     */
    private Boolean eagerInputStreaming;

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public Function getFunction() {
        return function;
    }

    public void setFunction(Function function) {
        this.function = function;
    }

    @Override
    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public Integer getIndex() {
        return this.index;
    }

    public void setRole(String role) {
        this.role = role;
    }

    @Override
    public String getRole(){
        return this.role;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    @Override
    public String getThought_signature() {
        return thought_signature;
    }

    public void setThought_signature(String thought_signature) {
        this.thought_signature = thought_signature;
    }

    @Override
    public JSONObject getPromptCaching() {
        return promptCaching;
    }

    public void setPromptCaching(JSONObject promptCaching) {
        this.promptCaching = promptCaching;
    }

    @Override
    public JSONObject getHostedToolConfig() {
        return hostedToolConfig;
    }

    public void setHostedToolConfig(JSONObject hostedToolConfig) {
        this.hostedToolConfig = hostedToolConfig;
    }

    @Override
    public JSONObject getVendorOptions() {
        return vendorOptions;
    }

    public void setVendorOptions(JSONObject vendorOptions) {
        this.vendorOptions = vendorOptions;
    }

    @Override
    public Boolean getEagerInputStreaming() {
        return eagerInputStreaming;
    }

    public void setEagerInputStreaming(Boolean eagerInputStreaming) {
        this.eagerInputStreaming = eagerInputStreaming;
    }
}
