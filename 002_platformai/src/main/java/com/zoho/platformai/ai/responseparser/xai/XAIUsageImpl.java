/*
 * Turns an xAI usage JSON object into the shared Usage view. It splits input tokens into uncached
 * prompt tokens and cache-read tokens, and rebuilds the total when the response gives none. The
 * no-argument constructor leaves every count null, and several getters return a fixed 0 or null
 * whatever the input.
 */
package com.zoho.platformai.ai.responseparser.xai;

import com.zoho.platformai.ai.model.Usage;

import org.json.JSONObject;

public class XAIUsageImpl implements Usage {
	
	private Integer prompt_tokens;
	private Integer completion_tokens;
	private Integer total_tokens;
	private Integer cached_tokens;
	private Integer cache_read_tokens;
	
	 public XAIUsageImpl(JSONObject usageObj) {
	        if (usageObj != null) {
	        	// Falling back to an empty object lets the optInt call below yield 0 when
	        	// input_tokens_details is absent.
	        	JSONObject inputTokenDetails = usageObj.optJSONObject("input_tokens_details", new JSONObject());
	        	
	            this.cache_read_tokens = inputTokenDetails.optInt("cached_tokens", 0);
	            int inputTokens = usageObj.optInt("input_tokens", 0);
	            
	            // Cached input is taken out so that prompt counts only uncached tokens:
	            // input_tokens 100 with cached_tokens 30 gives 70. The clamp turns a cached count
	            // larger than the input into 0 instead of a negative number.
	            this.prompt_tokens = Math.max(0, inputTokens - this.cache_read_tokens);
	            this.completion_tokens = usageObj.optInt("output_tokens", 0);
	            this.total_tokens = usageObj.optInt("total_tokens", 0);
	            
	            // A missing or zero total is rebuilt from the parts, for example 70 prompt + 20
	            // output + 30 cached = 120.
	            if (this.total_tokens == 0) {
	                this.total_tokens = this.prompt_tokens + this.completion_tokens + this.cache_read_tokens;
	            }
	        }
	    }
	
	public XAIUsageImpl() {
		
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
		return null;
	}

	@Override
	public String getOutputType() {
		return null;
	}

	@Override
	public Integer getVariations() {
		return null;
	}

	/**
	 * Always 0, because the parsed cached count is reported through getCacheRead_tokens.
	 */
	@Override
	public Integer getCached_tokens() {
		return 0;
	}

	@Override
	public Integer getCacheRead_tokens() {
		return cache_read_tokens;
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

}
