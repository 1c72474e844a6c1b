package com.zoho.platformai.ai.responseparser.googlepalm;

import com.zoho.platformai.ai.constants.PlatformAIConstants;
import com.zoho.platformai.ai.exception.AIException;
import com.zoho.platformai.ai.model.Text;
import com.zoho.platformai.ai.model.TextImpl;
import com.zoho.platformai.ai.model.TextGeneration;
import com.zoho.platformai.ai.model.TextGenerationImpl;
import com.zoho.platformai.ai.model.Usage;
import com.zoho.platformai.ai.responseparser.anthropic.AnthropicUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses Google replies: Gemini generateContent (Google AI and Vertex), whose candidates hold
 * content parts, and the PaLM generateText and generateMessage replies, whose candidates hold an
 * output or a content string and which carry no usage.
 */
public class GoogleAITextGenerationImpl extends TextGenerationImpl {

    /**
     * @param aiVendor    the vendor's name in the errors
     * @param usageParser reads the usageMetadata object, which differs between Google AI and Vertex
     */
    public static TextGeneration getResponse(HashMap<String, Object> responseMap, String aiVendor, Function<JSONObject, Usage> usageParser) throws AIException {
        // Google errors come as {"error": {"code", "message", "status"}} with the HTTP status.
        AnthropicUtil.checkError(responseMap, aiVendor);
        JSONObject responseObj = new JSONObject(String.valueOf(responseMap.get("response")));

        GoogleAITextGenerationImpl textGeneration = new GoogleAITextGenerationImpl();
        textGeneration.setId(responseObj.optString("responseId", null));
        textGeneration.setModel(responseObj.optString("modelVersion", null));
        textGeneration.setObject("chat.completion");
        // The parser is only called when usageMetadata is present, so it never sees null. Replies
        // without it leave usage unset.
        if (responseObj.has("usageMetadata")) {
            textGeneration.setUsage(usageParser.apply(responseObj.getJSONObject("usageMetadata")));
        }

        List<Text> texts = new ArrayList<>();
        // A reply with no candidates gives an empty data list, not an error.
        for (Object candidateObj : responseObj.optJSONArray("candidates", new JSONArray())) {
            JSONObject candidate = (JSONObject) candidateObj;
            JSONObject content = candidate.optJSONObject("content");
            String data;
            // A PaLM message candidate's "content" is a string, for which optJSONObject gives
            // null, so it also takes the else branch.
            if (content != null) {
                // All text parts are joined in order; parts without text add nothing.
                StringBuilder parts = new StringBuilder();
                for (Object part : content.optJSONArray("parts", new JSONArray())) {
                    parts.append(((JSONObject) part).optString("text"));
                }
                data = parts.toString();
            } else {
                // "output" (generateText) is read first, then the "content" string
                // (generateMessage). With neither, the text is empty.
                data = candidate.optString("output", candidate.optString("content"));
            }
            TextImpl text = new TextImpl();
            text.setRole("assistant");
            text.setContent(data);
            text.setFinish_reason(mapFinishReason(candidate.optString("finishReason")));
            texts.add(text);
        }
        textGeneration.setData(texts);
        return textGeneration;
    }

    /**
     * STOP and a missing reason are a stop; the blocking reasons are a content filter.
     */
    private static String mapFinishReason(String finishReason) {
        // finishReason is never null here because optString defaults to "", so the switch cannot
        // throw; "" falls to the default.
        switch (finishReason) {
            case "MAX_TOKENS":
                return PlatformAIConstants.FinishReason.MAXTOKENS.getLabel();
            case "SAFETY":
            case "RECITATION":
            case "BLOCKLIST":
            case "PROHIBITED_CONTENT":
            case "SPII":
                return PlatformAIConstants.FinishReason.CONTENT_FILTER.getLabel();
            default:
                return PlatformAIConstants.FinishReason.STOP.getLabel();
        }
    }
}
