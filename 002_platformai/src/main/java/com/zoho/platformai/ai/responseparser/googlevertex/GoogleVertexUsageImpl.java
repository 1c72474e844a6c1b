/*
 * Holds token usage read from a JSON object with inputTokenCount, outputTokenCount and
 * totalTokens, or holds only a duration, depending on which constructor is used. Setters can later
 * override the counts, cached tokens and output type. Whatever the state, the variations,
 * cache-read and timed cache getters return null, and the image and audio getters return 0.
 */
package com.zoho.platformai.ai.responseparser.googlevertex;

import com.zoho.platformai.ai.model.Usage;

import org.json.JSONObject;

public class GoogleVertexUsageImpl implements Usage {
    private Integer prompt_tokens;
    private Integer completion_tokens;
    private Integer total_tokens;
    private Integer cached_tokens;
    private String outputType;
    private Integer duration;
    /**
     * Each count defaults to 0 when it is absent or not numeric, and duration stays null on this
     * path. totalTokens is not recomputed from the other two, so 8 in and 4 out with totalTokens
     * 20 reports 20.
     */
    public GoogleVertexUsageImpl(JSONObject usage) {
        this.prompt_tokens = usage.optInt("inputTokenCount",0);
        this.completion_tokens = usage.optInt("outputTokenCount",0);
        this.total_tokens = usage.optInt("totalTokens",0);
    }
    /**
     * On this path all token counts stay null, not 0, unless setters fill them in afterwards.
     */
    public GoogleVertexUsageImpl(Integer duration){
        this.duration = duration;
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

    @Override
    public Integer getDuration() {
        return duration;
    }

    @Override
    public Integer getVariations() {
        return null;
    }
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
