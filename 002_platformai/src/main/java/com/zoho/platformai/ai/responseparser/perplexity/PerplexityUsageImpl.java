/*
 * Holds token counts for a vendor response. The JSON constructor fills only the prompt, completion
 * and total counts, and setters fill the remaining fields. Image and audio getters return fixed
 * zeros, while the cache-read getter and both cache-lifetime getters return null.
 */
package com.zoho.platformai.ai.responseparser.perplexity;

import com.zoho.platformai.ai.model.Usage;

import org.json.JSONObject;

public class PerplexityUsageImpl implements Usage {

    private Integer prompt_tokens;
    private Integer completion_tokens;
    private Integer total_tokens;
    private Integer duration;
    private Integer variations;
    private String outputType;
    private Integer cached_tokens;

    /**
     * Each count becomes 0 when its key is absent. Cached_tokens, duration, variations and
     * outputType stay null, and duration has no setter at all, so getDuration returns null for
     * every instance.
     */
    public PerplexityUsageImpl(JSONObject usageObj) {

        prompt_tokens = usageObj.has("prompt_tokens") ? usageObj.getInt("prompt_tokens") : 0;
        completion_tokens = usageObj.has("completion_tokens") ? usageObj.getInt("completion_tokens") : 0;
        total_tokens = usageObj.has("total_tokens") ? usageObj.getInt("total_tokens") : 0;

    }

    /**
     * Leaves every field null so a caller can assign counts with the setters.
     */
    public PerplexityUsageImpl() {
    }

    @Override
    public Integer getPrompt_tokens() {
        return prompt_tokens;
    }

    @Override
    public Integer getCompletion_tokens() {
        return completion_tokens;
    }

    @Override
    public Integer getTotal_tokens() {
        return total_tokens;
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

    /**
     * Non-null only after setCached_tokens, since the JSON constructor does not read any cache
     * count.
     */
    @Override
    public Integer getCached_tokens() {
        return cached_tokens;
    }
    
    @Override
    public Integer getCacheRead_tokens() {
        return null;
    }

    /**
     * Fixed at 0, unlike getCacheRead_tokens, which reports null.
     */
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

    public void setPromptTokens(Integer promptTokens) {
        this.prompt_tokens = promptTokens;
    }

    public void setCompletionTokens(Integer completionTokens) {
        this.completion_tokens = completionTokens;
    }

    public void setTotalTokens(Integer totalTokens) {
        this.total_tokens = totalTokens;
    }

    public void setCached_tokens(Integer cachedTokens) {
        this.cached_tokens = cachedTokens;
    }

    public void setVariations(Integer variations) {
        this.variations = variations;
    }

    public void setOutputType(String outputType) {
        this.outputType = outputType;
    }

    @Override
    public Integer get5MinutesCachedInputToken() {
        return null;
    }
    
    @Override
    public Integer get1HourCachedInputToken() {
        return null;
    }

}
