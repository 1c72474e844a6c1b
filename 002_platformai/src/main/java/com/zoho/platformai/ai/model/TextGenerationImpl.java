package com.zoho.platformai.ai.model;

import java.util.List;

/**
 * Holder the vendor parsers fill.
 */
public class TextGenerationImpl implements TextGeneration {

    private String id;
    private String object;
    private long createdTime;
    private String model;
    private boolean stream;
    private Usage usage;
    private List<Text> data;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    @Override
    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    @Override
    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public boolean isStream() {
        return stream;
    }

    public void setStream(boolean stream) {
        this.stream = stream;
    }

    @Override
    public Usage getUsage() {
        return usage;
    }

    public void setUsage(Usage usage) {
        this.usage = usage;
    }

    @Override
    public List<Text> getData() {
        return data;
    }

    public void setData(List<Text> data) {
        this.data = data;
    }
}
