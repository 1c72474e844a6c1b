/*
 * Builds a Usage from a vendor usage JSON object, with every count final and set once in the
 * constructor. A null JSON object yields zero for each stored count rather than null. The prompt
 * count is net of the cache reads and writes from prompt_tokens_details. Reasoning and image
 * counts come from completion_tokens_details. Reasoning tokens are exposed only through
 * getReasoning_tokens, which is not part of Usage.
 */
package com.zoho.platformai.ai.responseparser.openrouter;

import com.zoho.platformai.ai.model.Usage;

import org.json.JSONObject;

public class OpenRouterUsageImpl implements Usage {

    private final Integer prompt_tokens;
    private final Integer completion_tokens;
    private final Integer total_tokens;
    private final Integer cached_tokens;
    private final Integer output_image_tokens;
    private final Integer reasoning_tokens;
    private final Integer cache_read_tokens;

    public OpenRouterUsageImpl(JSONObject usageObj) {
        if (usageObj == null) {
            this.prompt_tokens = 0;
            this.completion_tokens = 0;
            this.total_tokens = 0;
            this.cached_tokens = 0;
            this.output_image_tokens = 0;
            this.reasoning_tokens = 0;
            this.cache_read_tokens = 0;
            return;
        }

        // The reported prompt_tokens include cached tokens, so the cached amount
        // is subtracted here to keep only the non-cached input tokens.
        JSONObject promptDetails = usageObj.optJSONObject("prompt_tokens_details");
        this.cache_read_tokens = promptDetails != null ? promptDetails.optInt("cached_tokens", 0) : 0;
        this.cached_tokens = promptDetails != null ? promptDetails.optInt("cache_write_tokens", 0) : 0;
        // The result is clamped at zero. Prompt_tokens 50 with cached_tokens 40 and
        // cache_write_tokens 20 gives max(0, 50 - 60) = 0, while 500 with the same cache counts
        // gives 440.
        this.prompt_tokens = Math.max(0, usageObj.optInt("prompt_tokens", 0) - (this.cache_read_tokens + this.cached_tokens));

        JSONObject completionDetails = usageObj.optJSONObject("completion_tokens_details");
        this.reasoning_tokens = completionDetails != null ? completionDetails.optInt("reasoning_tokens", 0) : 0;
        this.output_image_tokens = completionDetails != null ? completionDetails.optInt("image_tokens", 0) : 0;

        // Taken as reported; the reasoning and image counts read above are not subtracted from it.
        this.completion_tokens = usageObj.optInt("completion_tokens", 0);

        this.total_tokens = usageObj.optInt("total_tokens", 0);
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
    public Integer getCached_tokens() {
        return cached_tokens;
    }

    /**
     * Audio, input image, duration, variation and output type are not parsed here and report null
     * rather than zero.
     */
    @Override
    public Integer getInput_audio_tokens() {
        return null;
    }

    @Override
    public Integer getOutput_image_tokens() {
        return output_image_tokens;
    }

    @Override
    public Integer getCacheRead_tokens() {
        return this.cache_read_tokens;
    }

    public Integer getReasoning_tokens() {
        return reasoning_tokens;
    }

    @Override
    public Integer getInput_image_tokens() {
        return null;
    }

    @Override
    public Integer getDuration() {
        return null;
    }

    @Override
    public Integer getVariations() {
        return null;
    }

    @Override
    public String getOutputType() {
        return null;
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
