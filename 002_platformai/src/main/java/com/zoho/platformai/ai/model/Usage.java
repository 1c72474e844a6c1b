/*
 * Defines the token-usage contract that each vendor parser fills in for one AI response. toJson
 * gives callers a flat JSON summary of the shared counts.
 */
package com.zoho.platformai.ai.model;

import org.json.JSONObject;

public interface Usage {
    Integer getPrompt_tokens();

    Integer getCompletion_tokens();

    Integer getTotal_tokens();

    Integer getDuration();

    Integer getVariations();

    Integer getCached_tokens();

    Integer getCacheRead_tokens();

    String getOutputType();

//  Multi Modal
    Integer getInput_image_tokens();

    Integer getOutput_image_tokens();

    Integer getInput_audio_tokens();

//  Anthropic prompt caching
    Integer get5MinutesCachedInputToken();

    Integer get1HourCachedInputToken();

    /**
     * Nine counts are written. org.json's put removes a key when its value is null, so a count a
     * vendor leaves null is left out of the object. The cache-read, output-type and cache-duration
     * values are never written.
     */
    default JSONObject toJson() {
        JSONObject json = new JSONObject();
        json.put("prompt_tokens", getPrompt_tokens());
        json.put("completion_tokens", getCompletion_tokens());
        json.put("total_tokens", getTotal_tokens());
        json.put("cached_tokens", getCached_tokens());
        json.put("duration", getDuration());
        json.put("variations", getVariations());
        json.put("input_image_tokens", getInput_image_tokens());
        json.put("output_image_tokens", getOutput_image_tokens());
        json.put("input_audio_tokens", getInput_audio_tokens());
        return json;
    }
}
