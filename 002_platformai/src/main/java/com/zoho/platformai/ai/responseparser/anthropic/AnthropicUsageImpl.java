/*
 * Maps an Anthropic usage object onto the shared Usage contract. The constructor copies the raw
 * input, output and cache counts and reads the optional split of cache creation into its 5-minute
 * and 1-hour parts. It then derives a total from the four main counts. Setters let callers
 * overwrite single values afterwards, but the total is not recomputed when they do.
 */
package com.zoho.platformai.ai.responseparser.anthropic;

import com.zoho.platformai.ai.model.Usage;

import java.util.Objects;

import org.json.JSONObject;

public class AnthropicUsageImpl implements Usage {
    private Integer prompt_tokens;
    private Integer completion_tokens;
    private Integer total_tokens;
    private Integer duration;

    private Integer cached_tokens;
    private Integer cache_read_tokens;
    private Integer cached_5min_tokens;
    private Integer cached_1hour_tokens;

    private String outputType;

    public AnthropicUsageImpl(JSONObject usageObj) {
        // A key the reply does not have leaves its field null rather than 0. A caller can
        // therefore tell "not reported" apart from zero.
        this.prompt_tokens = usageObj.has("input_tokens") ? usageObj.getInt("input_tokens") : null;
        this.completion_tokens = usageObj.has("output_tokens") ? usageObj.getInt("output_tokens") : null;
        this.cached_tokens = usageObj.has("cache_creation_input_tokens") ? usageObj.getInt("cache_creation_input_tokens") : null;
        this.cache_read_tokens = usageObj.has("cache_read_input_tokens") ? usageObj.getInt("cache_read_input_tokens") : null;
        // "cache_creation" may be present but JSON null. Then, or when it is absent, both duration
        // fields stay null.
        if ( usageObj.has("cache_creation") && usageObj.get("cache_creation") != JSONObject.NULL ) {
            JSONObject creationTokenSplit = usageObj.getJSONObject("cache_creation");
            this.cached_1hour_tokens = creationTokenSplit.has("ephemeral_1h_input_tokens") ? creationTokenSplit.getInt("ephemeral_1h_input_tokens") : null;
            this.cached_5min_tokens = creationTokenSplit.has("ephemeral_5m_input_tokens") ? creationTokenSplit.getInt("ephemeral_5m_input_tokens") : null;
        }
        // The total adds prompt, completion, cache-creation and cache-read counts, counting null
        // as 0. For example, input 100, output 50, creation 20 and read 30 give 200. With only
        // input 100 reported, the total is 100.
        this.total_tokens = value(prompt_tokens) + value(completion_tokens)
                            + value(cached_tokens) + value(cache_read_tokens);
    }

    /**
     * Unboxes a possibly null count as 0 so the sum above cannot throw a NullPointerException.
     */
    private int value(Integer value) {
        return Objects.isNull(value) ? 0 : value;
    }

    @Override
    public Integer getPrompt_tokens() {
        return prompt_tokens;
    }

    public void setPromptTokens(Integer prompt_tokens) {
        this.prompt_tokens = prompt_tokens;
    }

    @Override
    public Integer getCompletion_tokens() {
        return completion_tokens;
    }

    public void setCompletionTokens(Integer completion_tokens) {
        this.completion_tokens = completion_tokens;
    }

    @Override
    public Integer getTotal_tokens() {
        return total_tokens;
    }

    public void setTotalTokens(Integer total_tokens) {
        this.total_tokens = total_tokens;
    }

    /**
     * No constructor step or setter assigns duration, so this returns null.
     */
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
        return this.cached_tokens;
    }

    @Override
    public Integer getCacheRead_tokens() {
        return this.cache_read_tokens;
    }

    public void setCacheRead_tokens(Integer cache_read_tokens) {
		this.cache_read_tokens = cache_read_tokens;
	}

    public void setCached_tokens(Integer cached_tokens) {
        this.cached_tokens = cached_tokens;
    }
    
    /**
     * Anthropic usage carries no media counts here, so the three media getters report fixed zeros.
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

    @Override
    public Integer get5MinutesCachedInputToken() {
        return this.cached_5min_tokens;
    }

    @Override
    public Integer get1HourCachedInputToken() {
        return this.cached_1hour_tokens;
    }

    public void setCached_5min_tokens(Integer cached_5min_tokens) {
        this.cached_5min_tokens = cached_5min_tokens;
    }

    public void setCached_1hour_tokens(Integer cached_1hour_tokens) {
        this.cached_1hour_tokens = cached_1hour_tokens;
    }
}
