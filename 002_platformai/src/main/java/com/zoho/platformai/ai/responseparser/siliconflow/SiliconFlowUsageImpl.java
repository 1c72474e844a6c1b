/*
 * Holds token and output counts for one provider call behind the Usage interface. It is filled
 * from a usage JSON object, from a duration alone, or field by field through setters. Counts read
 * from JSON default to 0 when their key is absent, while fields that no constructor or setter
 * touched stay null. Cache-read and both cache-window getters always return null, and the image
 * and audio token getters always return 0, whatever was set.
 */
package com.zoho.platformai.ai.responseparser.siliconflow;

import com.zoho.platformai.ai.model.Usage;

import org.json.JSONObject;

public class SiliconFlowUsageImpl implements Usage {

    private Integer prompt_tokens;
    private Integer completion_tokens;
    private Integer total_tokens;
    private Integer duration;
    private Integer variations;
    private String outputType;
    private Integer cached_tokens;

    public SiliconFlowUsageImpl(JSONObject usageObj) {
        // Only absence is defaulted; getInt throws JSONException when a present key holds a
        // non-numeric value. This constructor leaves duration, variations, outputType and
        // cached_tokens null.
        this.prompt_tokens = usageObj.has("prompt_tokens") ? usageObj.getInt("prompt_tokens") : 0;
        this.completion_tokens = usageObj.has("completion_tokens") ? usageObj.getInt("completion_tokens") : 0;
        this.total_tokens = usageObj.has("total_tokens") ? usageObj.getInt("total_tokens") : 0;
    }

    /**
     * For duration-based usage; every token count stays null here rather than 0.
     */
    public SiliconFlowUsageImpl(Integer duration) {
        this.duration = duration;
    }

    public SiliconFlowUsageImpl() {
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

    public void setVariations(Integer variations) {
        this.variations = variations;
    }

    @Override
    public Integer getCached_tokens() {
        return cached_tokens;
    }

    /**
     * Returns null, whereas the image and audio getters below report 0, so a reader sees "unknown"
     * for cache reads but zero for media tokens.
     */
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
