/*
 * Holds usage figures for Zia responses in the shared Usage shape. It is built either from a usage
 * JSON object (token counts) or from a duration alone. The two constructors fill separate fields,
 * so a token-based instance reports a null duration and a duration-based one reports null token
 * counts. Output type and cached tokens are set only through their setters.
 */
package com.zoho.platformai.ai.responseparser.zia;

import com.zoho.platformai.ai.model.Usage;

import org.json.JSONObject;

public class ZiaUsageImpl implements Usage {

	private Integer promptTokens;
	private Integer completionTokens;
	private Integer totalTokens;
	private Integer duration;
	private String outputType;
	private Integer cached_tokens;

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

	public ZiaUsageImpl(JSONObject usage){
	    // usage must be non-null. Each count defaults to 0 when its key is absent, and getInt
	    // throws on a present value that cannot be read as an int.
	    promptTokens = usage.has("prompt_tokens")? usage.getInt("prompt_tokens"):0;
		completionTokens = usage.has("completion_tokens") ? usage.getInt("completion_tokens"):0;
		totalTokens = usage.has("total_tokens") ? usage.getInt("total_tokens"):0;
	}

	public ZiaUsageImpl(Integer duration){
		this.duration=duration;
	}

	@Override
	public Integer getPrompt_tokens() {
		return promptTokens;
	}

	@Override
	public Integer getCompletion_tokens() {
		return completionTokens;
	}

	@Override
	public Integer getTotal_tokens() {
		return totalTokens;
	}

	@Override
	public Integer get5MinutesCachedInputToken() {
		return null;
	}

	@Override
	public Integer get1HourCachedInputToken() {
		return null;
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

}
