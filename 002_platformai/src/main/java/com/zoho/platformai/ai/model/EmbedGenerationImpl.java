/*
 * Mutable EmbedGeneration that a parser fills through setters after construction; data and usage
 * stay null until set, and getData hands back the stored list itself.
 */
package com.zoho.platformai.ai.model;

import java.util.List;

/**
 * Holder the vendor embedding parsers fill.
 */
public class EmbedGenerationImpl implements EmbedGeneration {

    private List<List<Double>> data;
    private Usage usage;

    @Override
    public List<List<Double>> getData() {
        return data;
    }

    public void setData(List<List<Double>> data) {
        this.data = data;
    }

    @Override
    public Usage getUsage() {
        return usage;
    }

    public void setUsage(Usage usage) {
        this.usage = usage;
    }
}
