package com.zoho.platformai.ai.responseparser.cohere;

import com.zoho.platformai.ai.constants.PlatformAIConstants;
import com.zoho.platformai.ai.exception.AIException;
import com.zoho.platformai.ai.model.Text;
import com.zoho.platformai.ai.model.TextGeneration;
import com.zoho.platformai.ai.model.TextGenerationImpl;
import com.zoho.platformai.ai.model.TextImpl;
import com.zoho.platformai.ai.responseparser.anthropic.AnthropicUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a Cohere v2 chat reply: the text blocks of its message, its finish reason and the billed
 * units as usage.
 */
public class CohereTextGenerationImpl extends TextGenerationImpl {

    /**
     * Always returns exactly one text. Its content is empty when the message has no text blocks or
     * no message at all.
     */
    public static TextGeneration getResponse(HashMap<String, Object> responseMap, String aiVendor) throws AIException {
        // Cohere errors come as {"message": ...} with the HTTP status.
        AnthropicUtil.checkError(responseMap, aiVendor);
        JSONObject responseObj = new JSONObject(String.valueOf(responseMap.get("response")));

        CohereTextGenerationImpl textGeneration = new CohereTextGenerationImpl();
        textGeneration.setId(responseObj.optString("id", null));
        textGeneration.setObject("chat.completion");
        // The usage parser reads camelCase counts, so the billed units are handed over under
        // those names.
        JSONObject billedUnits = responseObj.optJSONObject("usage", new JSONObject()).optJSONObject("billed_units", new JSONObject());
        // Missing counts read as 0. For example, 12 input and 30 output tokens give totalTokens
        // 42.
        int inputTokens = billedUnits.optInt("input_tokens");
        int outputTokens = billedUnits.optInt("output_tokens");
        textGeneration.setUsage(new CohereUsageImpl(new JSONObject().put("inputTokenCount", inputTokens)
                .put("outputTokenCount", outputTokens).put("totalTokens", inputTokens + outputTokens)));

        JSONObject message = responseObj.optJSONObject("message", new JSONObject());
        StringBuilder content = new StringBuilder();
        for (Object block : message.optJSONArray("content", new JSONArray())) {
            // Blocks of any other type add nothing to the content; text blocks are joined in order
            // with no separator.
            if ("text".equals(((JSONObject) block).optString("type"))) {
                content.append(((JSONObject) block).optString("text"));
            }
        }
        TextImpl text = new TextImpl();
        text.setRole(message.optString("role", "assistant"));
        text.setContent(content.toString());
        // COMPLETE and STOP_SEQUENCE are a stop.
        text.setFinish_reason("MAX_TOKENS".equals(responseObj.optString("finish_reason"))
                ? PlatformAIConstants.FinishReason.MAXTOKENS.getLabel() : PlatformAIConstants.FinishReason.STOP.getLabel());
        textGeneration.setData(List.of(text));
        return textGeneration;
    }
}
