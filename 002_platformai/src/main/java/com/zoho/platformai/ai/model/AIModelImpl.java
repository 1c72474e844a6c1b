/*
 * Mutable model descriptor behind the AIModel interface: a constructor fixes the name and
 * optionally the vendor, and setters fill in the rest afterwards. Getters that implement the
 * interface keep underscore names such as getAI_vendor and getIs_fine_tuned, while the matching
 * setters use camel case. Renaming one side therefore does not rename the other.
 */
package com.zoho.platformai.ai.model;

import com.zoho.platformai.ai.constants.PlatformAIConstants;

import java.util.List;

public class AIModelImpl implements AIModel {

    private String id;
    private String modelConfId;
    private String name;
    private PlatformAIConstants.AIVendor aiVendor;
    private PlatformAIConstants.ModelType type;
    /**
     * Primitive, so it reads false until setIsFineTuned is called; there is no unset state.
     */
    private boolean isFineTuned;
    private String ownerName;

    @Override
    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    /**
     * Stored and returned by reference, so a caller that changes the list after setSizes or
     * setQualities changes this model too.
     */
    private List<String> sizes;
    private List<String> qualities;
    /**
     * Boxed, so null means the flag was never set, as opposed to an explicit true or false.
     */
    private Boolean deprecated;

    /**
     * Leaves every other field at its default: null references and a false fine-tuned flag.
     */
    public AIModelImpl(String name){
        this.name = name;
    }

    public AIModelImpl(String name, PlatformAIConstants.AIVendor aiVendor){
        this.name = name;
        this.aiVendor = aiVendor;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public PlatformAIConstants.AIVendor getAI_vendor() {
        return aiVendor;
    }

    public void setAiVendor(PlatformAIConstants.AIVendor aiVendor) {
        this.aiVendor = aiVendor;
    }

    @Override
    public PlatformAIConstants.ModelType getType() {
        return type;
    }

    public void setType(PlatformAIConstants.ModelType type) {
        this.type = type;
    }

    @Override
    public boolean getIs_fine_tuned() {
        return isFineTuned;
    }

    public void setIsFineTuned(boolean isFineTuned) {
        this.isFineTuned = isFineTuned;
    }

    public String getModel_conf_id() {
        return modelConfId;
    }

    public void setModelConfId(String modelConfId) {
        this.modelConfId = modelConfId;
    }

    public List<String> getSizes() {
        return sizes;
    }

    public void setSizes(List<String> sizes) {
        this.sizes = sizes;
    }

    public List<String> getQualities() {
        return qualities;
    }

    public void setQualities(List<String> qualities) {
        this.qualities = qualities;
    }

    public Boolean getDeprecated() {
        return deprecated;
    }

    public void setDeprecated(Boolean deprecated) {
        this.deprecated = deprecated;
    }
}
