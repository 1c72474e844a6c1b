/*
 * Reads token counts from a vendor usage JSON object into a Usage value, accepting either
 * prompt/completion or input/output key names. Cached tokens come from prompt_tokens_details, or
 * else from input_tokens_details, and are not subtracted from the prompt count. Image and audio
 * getters return fixed zeros. The duration, variations, output type, cache-read and both
 * cache-lifetime getters return null, and the setters for duration, variations and output type
 * store nothing. A null JSON object leaves the four stored counts null.
 */
package com.zoho.platformai.ai.responseparser.sarvam;

import com.zoho.platformai.ai.model.Usage;

import org.json.JSONObject;

public class SarvamUsageImpl implements Usage {

    private Integer prompt_tokens;
    private Integer completion_tokens;
    private Integer total_tokens;
    private Integer cached_tokens;

    public SarvamUsageImpl(JSONObject usageObj) {
        if(usageObj == null) return;
        // Example: a body with only input_tokens 120 and output_tokens 30 and no total_tokens
        // gives 120, 30 and a total of 0, since the total is never computed from the parts.
        this.prompt_tokens = usageObj.has("prompt_tokens") ? usageObj.getInt("prompt_tokens")
                : (usageObj.has("input_tokens") ? usageObj.getInt("input_tokens") : 0);
        this.completion_tokens = usageObj.has("completion_tokens") ? usageObj.getInt("completion_tokens")
                : (usageObj.has("output_tokens") ? usageObj.getInt("output_tokens") : 0);
        this.total_tokens = usageObj.has("total_tokens") ?  usageObj.getInt("total_tokens") : 0;
        
        // Cached tokens come from prompt_tokens_details, else from input_tokens_details
        JSONObject promptTokenDetails = usageObj.optJSONObject("prompt_tokens_details");
        JSONObject inputTokenDetails = usageObj.optJSONObject("input_tokens_details");
        JSONObject outputTokenDetails = usageObj.optJSONObject("output_tokens_details");
        
        // Presence of prompt_tokens_details decides the source even if that object lacks
        // cached_tokens. In that case the count is 0, and input_tokens_details is not consulted.
        if (promptTokenDetails != null) {
            this.cached_tokens = promptTokenDetails.optInt("cached_tokens", 0);
        } else if (inputTokenDetails != null) {
            this.cached_tokens = inputTokenDetails.optInt("cached_tokens", 0);
        } else {
            this.cached_tokens = 0;
        }

    }
    
    @Override
    public Integer getPrompt_tokens() {
        return this.prompt_tokens;
    }
    public void setPrompt_tokens(Integer prompt_tokens) {
        this.prompt_tokens = prompt_tokens;
    }
    @Override
    public Integer getCompletion_tokens() {
        return this.completion_tokens;
    }
    public void setCompletion_tokens(Integer completion_tokens) {
        this.completion_tokens = completion_tokens;
    }
    @Override
    public Integer getTotal_tokens() {
        return this.total_tokens;
    }
    public void setTotal_tokens(Integer total_tokens) {
        this.total_tokens = total_tokens;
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
    public Integer getDuration() {
        return null;
    }

    public void setDuration(Integer duration) {

    }

    /**
     * Non-null whenever built from a non-null JSON object, since every branch above assigns it.
     */
    @Override
    public Integer getCached_tokens() {
        return this.cached_tokens;
    }

    public void setCached_tokens(Integer cached_tokens) {
        this.cached_tokens = cached_tokens;
    }

    @Override
    public Integer getVariations() {
        return null;
    }

    public void setVariations(Integer variations) {

    }

    @Override
    public String getOutputType() {
        return null;
    }

    public void setOutputType(String outputType) {

    }
    
    @Override
    public Integer getCacheRead_tokens() {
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
