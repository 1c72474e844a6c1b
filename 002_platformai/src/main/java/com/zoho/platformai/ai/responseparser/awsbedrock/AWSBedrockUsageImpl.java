/*
 * Maps Bedrock's camel-case usage counts onto the shared Usage contract. Absent counts become 0,
 * and a missing total is derived from input plus output. Fields that Bedrock does not report here
 * return fixed nulls or zeros.
 */
package com.zoho.platformai.ai.responseparser.awsbedrock;

import com.zoho.platformai.ai.model.Usage;

import org.json.JSONObject;

public class AWSBedrockUsageImpl implements Usage {

    private Integer prompt_tokens;
    private Integer completion_tokens;
    private Integer total_tokens;
    private Integer cached_tokens;

    public AWSBedrockUsageImpl(JSONObject usageObj) {
        // A null usage object leaves every field null, just like the no-argument constructor.
        if (usageObj != null) {
            this.prompt_tokens = usageObj.optInt("inputTokens", 0);
            this.completion_tokens = usageObj.optInt("outputTokens", 0);
            this.total_tokens = usageObj.optInt("totalTokens", 0);
            // A total that is absent or reported as 0 is rebuilt from the parts. For example,
            // inputTokens 10 and outputTokens 5 with no totalTokens give 15.
            if (total_tokens == 0) {
                total_tokens = prompt_tokens + completion_tokens;
            }
            // Bedrock's cache-read count is exposed through getCached_tokens, while
            // getCacheRead_tokens always returns null.
            this.cached_tokens = usageObj.optInt("cacheReadInputTokens", 0);
        }
    }

    public AWSBedrockUsageImpl() {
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
}
