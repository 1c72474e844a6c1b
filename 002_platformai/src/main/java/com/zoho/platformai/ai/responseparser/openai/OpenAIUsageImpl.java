/*
 * Turns a vendor usage JSON object into a Usage value of token counts, or starts empty so setters
 * can fill it. The JSON constructor reads the prompt and completion counts under either naming
 * scheme. It takes cache counts from prompt_tokens_details, or else from input_tokens_details, and
 * then nets them out of the prompt count. Image and audio counts come only from the input and
 * output detail objects. A null object leaves every field null, and the empty and duration-only
 * constructors leave null every field they do not set.
 */
package com.zoho.platformai.ai.responseparser.openai;

import com.zoho.platformai.ai.model.Usage;

import org.json.JSONObject;

public class OpenAIUsageImpl implements Usage {

    private Integer prompt_tokens;
    private Integer completion_tokens;
    private Integer total_tokens;
    private Integer duration;
    private Integer variations;
    private String outputType;
    private Integer cached_tokens;
    private Integer cache_read_tokens;

    private Integer input_image_tokens;
    private Integer output_image_tokens;
    private Integer input_audio_tokens;

    public OpenAIUsageImpl(JSONObject usageObj) {

        if (usageObj == null) {
            return;
        }

        // The chat-style key wins over the input_tokens form. has() guards the lookup, but getInt
        // still throws JSONException if the key is present with a value that is not a number, such
        // as null.
        prompt_tokens = usageObj.has("prompt_tokens") ? usageObj.getInt("prompt_tokens") : (usageObj.has("input_tokens") ? usageObj.getInt("input_tokens") : 0);
        completion_tokens = usageObj.has("completion_tokens") ? usageObj.getInt("completion_tokens") : (usageObj.has("output_tokens") ? usageObj.getInt("output_tokens") : 0);
        total_tokens = usageObj.has("total_tokens") ? usageObj.getInt("total_tokens") : 0;

        JSONObject promptTokenDetails = usageObj.optJSONObject("prompt_tokens_details");
        JSONObject inputTokenDetails = usageObj.optJSONObject("input_tokens_details");
        JSONObject outputTokenDetails = usageObj.optJSONObject("output_tokens_details");
        // Prompt details take priority. When both objects exist, input_tokens_details still feeds
        // the image and audio counts below.
        JSONObject tokenDetails = promptTokenDetails != null ? promptTokenDetails : inputTokenDetails;
        if (tokenDetails != null) {
            // The field names cross over: cached_tokens holds cache_write_tokens, and
            // cache_read_tokens holds the JSON cached_tokens. Example: prompt_tokens 1000,
            // cached_tokens 300 and cache_write_tokens 100 give cache_read_tokens 300,
            // cached_tokens 100 and a net prompt count of 600.
            cached_tokens = tokenDetails.optInt("cache_write_tokens", 0);
            cache_read_tokens = tokenDetails.optInt("cached_tokens", 0);
        } else {
            cached_tokens = 0;
            cache_read_tokens = 0;
        }
        // The reported prompt_tokens include cached tokens, so they are subtracted here.
        prompt_tokens = prompt_tokens - cached_tokens - cache_read_tokens;

        // Image tokens are read only from the details object of the matching direction. A missing
        // object or key gives 0.
        input_image_tokens = inputTokenDetails != null ? inputTokenDetails.optInt("image_tokens", 0) : 0;

        output_image_tokens = outputTokenDetails != null ? outputTokenDetails.optInt("image_tokens", 0) : 0;

        input_audio_tokens = inputTokenDetails != null ? inputTokenDetails.optInt("audio_tokens", 0) : 0;
    }

    /**
     * Only the duration is set; every token count stays null.
     */
    public OpenAIUsageImpl(Integer duration) {
        this.duration = duration;
    }

    public OpenAIUsageImpl() {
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
        return this.cached_tokens;
    }

    @Override
    public Integer getCacheRead_tokens() {
        return this.cache_read_tokens;
    }

    public void setCached_tokens(Integer cached_tokens) {
        this.cached_tokens = cached_tokens;
    }

    public void setCacheRead_tokens(Integer cache_read_tokens) {
        this.cache_read_tokens = cache_read_tokens;
    }

    @Override
    public Integer getInput_image_tokens() {
        return this.input_image_tokens;
    }

    public void setInput_image_tokens(Integer input_image_tokens) {
        this.input_image_tokens = input_image_tokens;
    }

    @Override
    public Integer getOutput_image_tokens() {
        return this.output_image_tokens;
    }

    public void setOutput_image_tokens(Integer output_image_tokens) {
        this.output_image_tokens = output_image_tokens;
    }

    @Override
    public Integer getInput_audio_tokens() {
        return this.input_audio_tokens;
    }

    public void setInput_audio_tokens(Integer input_audio_tokens) {
        this.input_audio_tokens = input_audio_tokens;
    }

    /**
     * No per-lifetime cache split is parsed, so both this and the one-hour variant return null.
     */
    @Override
    public Integer get5MinutesCachedInputToken() {
        return null;
    }
    
    @Override
    public Integer get1HourCachedInputToken() {
        return null;
    }

}
