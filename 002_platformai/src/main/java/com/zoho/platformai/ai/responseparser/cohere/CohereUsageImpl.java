/*
 * Wraps a token-usage JSON object as a Usage. The constructor copies three counts, and setters can
 * later overwrite them or add cached tokens and an output type. The other Usage getters return
 * fixed values: image and audio counts are always 0, while cache-read and timed cache counts are
 * always null.
 */
package com.zoho.platformai.ai.responseparser.cohere;

import com.zoho.platformai.ai.model.Usage;

import org.json.JSONObject;

public class CohereUsageImpl implements Usage {
    private Integer prompt_tokens;
    private Integer completion_tokens;
    private Integer total_tokens;
    private Integer duration;
    private Integer cached_tokens;
    /**
     * optInt gives 0 for a missing or non-numeric key. The total is read as given, not summed:
     * with inputTokenCount 12, outputTokenCount 30 and no totalTokens, total_tokens is 0, not 42.
     * Cached tokens and output type stay null until their setters run.
     */
    public CohereUsageImpl(JSONObject usage) {
        this.prompt_tokens = usage.optInt("inputTokenCount",0);
        this.completion_tokens = usage.optInt("outputTokenCount",0);
        this.total_tokens = usage.optInt("totalTokens",0);
    }
    private String outputType;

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

    @Override
    public Integer get5MinutesCachedInputToken() {
        return null;
    }

    @Override
    public Integer get1HourCachedInputToken() {
        return null;
    }

    /**
     * Only this setter gives cached_tokens a value; the constructor leaves it null.
     */
    public void setCached_tokens(Integer cached_tokens) {
        this.cached_tokens = cached_tokens;
    }
}
