/*
 * Usage record for DeepSeek token counts, built from a usage JSON object, from a duration alone,
 * or empty and then filled through setters. After construction only prompt, completion and total
 * tokens, cached tokens, output type and variations can be changed. Duration is set only by its
 * constructor. Image and audio counts are fixed at 0, and cache-read and timed cache counts at
 * null.
 */
package com.zoho.platformai.ai.responseparser.deepseek;

import com.zoho.platformai.ai.model.Usage;

import org.json.JSONObject;

public class DeepSeekUsageImpl implements Usage {
    private Integer prompt_tokens;
    private Integer completion_tokens;
    private Integer total_tokens;
    private Integer duration;
    private Integer variations;
    /**
     * A missing key gives 0, but a present non-numeric value makes getInt throw JSONException. The
     * total is copied, not summed, so {"prompt_tokens":5,"completion_tokens":7} gives a total of
     * 0.
     */
    public DeepSeekUsageImpl(JSONObject usage) {
        this.prompt_tokens = usage.has("prompt_tokens") ? usage.getInt("prompt_tokens") : 0;
        this.completion_tokens = usage.has("completion_tokens") ? usage.getInt("completion_tokens") : 0;
        this.total_tokens = usage.has("total_tokens") ? usage.getInt("total_tokens") : 0;
    }

    /**
     * Token counts stay null here rather than 0, so callers that read them must handle null.
     */
    public DeepSeekUsageImpl(Integer duration){
        this.duration=duration;
    }

    /**
     * Every field starts null.
     */
    public DeepSeekUsageImpl(){}
    private String outputType;
    private Integer cached_tokens;
    @Override
    public Integer getPrompt_tokens() {
        return prompt_tokens;
    }

    public void setPromptTokens(Integer promptTokens) {
        this.prompt_tokens = promptTokens;
    }

    @Override
    public Integer getCompletion_tokens() {
        return completion_tokens;
    }

    public void setCompletionTokens(Integer completionTokens) {
        this.completion_tokens = completionTokens;
    }

    @Override
    public Integer getTotal_tokens() {
        return total_tokens;
    }

    public void setTotalTokens(Integer totalTokens) {
        this.total_tokens = totalTokens;
    }

    @Override
    public Integer getDuration() {
        return duration;
    }

    @Override
    public Integer getVariations() {
        return variations;
    }

    @Override
    public String getOutputType() {
        return outputType;
    }

    public void setOutputType(String outputType) {
        this.outputType = outputType;
    }

    /**
     * Variations gets a value only here; no constructor reads it.
     */
    public void setVariations(Integer variations) {
        this.variations = variations;
    }

    @Override
    public Integer getCached_tokens() {
        return cached_tokens;
    }

    @Override
    public Integer getCacheRead_tokens() {
        return null;
    }

    @Override
    public Integer getInput_image_tokens() {
        return 0;
    }

    @Override
    public Integer getOutput_image_tokens() {
        return 0;
    }

    @Override
    public Integer getInput_audio_tokens() {
        return 0;
    }

    @Override
    public Integer get5MinutesCachedInputToken() {
        return null;
    }

    @Override
    public Integer get1HourCachedInputToken() {
        return null;
    }

    public void setCached_tokens(Integer cached_tokens) {
        this.cached_tokens = cached_tokens;
    }
}
