/*
 * Maps a usage-metadata JSON object into a Usage. Prompt, candidate and total token counts come
 * from the constructor, while duration, cached tokens and output type arrive only through setters.
 * The variations, cache-read and timed cache getters always return null, and the image and audio
 * getters always return 0.
 */
package com.zoho.platformai.ai.responseparser.googlepalm;

import com.zoho.platformai.ai.model.Usage;

import org.json.JSONObject;

public class GoogleAIUsageImpl implements Usage {
    private Integer prompt_tokens;
    private Integer completion_tokens;
    private Integer total_tokens;
    private Integer duration;
    private Integer cached_tokens;
    private String outputType;
    /**
     * optInt gives 0 for any absent or non-numeric count. The total is taken as given:
     * promptTokenCount 10 with candidatesTokenCount 20 and totalTokenCount 35 reports 35, not 30.
     * Duration, cached tokens and output type are left null.
     */
    public GoogleAIUsageImpl(JSONObject usage) {
        this.prompt_tokens = usage.optInt("promptTokenCount",0);
        this.completion_tokens = usage.optInt("candidatesTokenCount",0);
        this.total_tokens = usage.optInt("totalTokenCount",0);
    }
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

    /**
     * Duration has no other source, so getDuration returns null until this runs.
     */
    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    @Override
    public Integer getDuration() {
        return duration;
    }

    @Override
    public Integer getVariations() {
        return null;
    }

    @Override
    public String getOutputType() {
        return outputType;
    }

    public void setOutputType(String outputType) {
        this.outputType = outputType;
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

    /**
     * Cached tokens stay null unless they are set here.
     */
    public void setCached_tokens(Integer cached_tokens) {
        this.cached_tokens = cached_tokens;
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
