package com.zoho.platformai.ai.api;

import com.zoho.platformai.ai.auth.Authorization;
import com.zoho.platformai.ai.client.AINetworkClientImpl;
import com.zoho.platformai.ai.conf.Configuration;
import com.zoho.platformai.ai.constants.GooglePalmConstants;
import com.zoho.platformai.ai.exception.AIException;
import com.zoho.platformai.ai.model.Reading;
import com.zoho.platformai.ai.model.TextGeneration;
import com.zoho.platformai.ai.responseparser.googlepalm.GoogleAITextGenerationImpl;
import com.zoho.platformai.ai.stream.StreamResponseHandler;
import com.zoho.platformai.common.util.CommonUtil;

import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Google PaLM: texts by POST {baseURL}/models/{model}:generateText, chats and prompt chats by
 * {baseURL}/models/{model}:generateMessage, with the key in the x-goog-api-key header as for Google
 * AI. PaLM replies carry no token counts, so they have no usage.
 */
public class GooglePalmImpl extends GoogleAIImpl {

    /**
     * The usage parser is null, so the shared Google parser is given none.
     */
    public GooglePalmImpl(Configuration configuration, Authorization authorization, Supplier<StreamResponseHandler> streamResponseHandlerSupplier) {
        super(configuration, authorization, streamResponseHandlerSupplier, "Google PaLM", null);
    }

    /**
     * The model is the reading's, else the configured text-completion model; the output limit
     * the reading's, else the configured one, else 1024.
     */
    @Override
    public TextGeneration generateTexts(Reading reading) throws AIException {
        // Unlike chats, which use getModel, texts fall back to the configured text-completion
        // model.
        String model = reading.getModel() != null ? reading.getModel() : configuration.getTextCompletionModel();
        Integer maxTokens = reading.getMax_tokens() != null ? reading.getMax_tokens() : configuration.getTextCompletionMaxTokens();
        // A null text leaves prompt.text out, because JSONObject.put drops null values.
        JSONObject body = new JSONObject().put("prompt", new JSONObject().put("text", reading.getText()))
                .put("maxOutputTokens", maxTokens != null ? maxTokens : GooglePalmConstants.TEXT_MAX_TOKENS);
        // Sampling fields sit at the top level of a PaLM body, not in a generationConfig.
        putSampling(body, reading);
        return GoogleAITextGenerationImpl.getResponse(AINetworkClientImpl.postRequest(
                getMethodCallConfiguration(model, "generateText"), body, false), vendor, usageParser);
    }

    /**
     * The system text is the prompt's context; each turn's role is its author.
     */
    @Override
    protected TextGeneration chat(Reading reading, String system, JSONArray messages) throws AIException {
        JSONArray palmMessages = new JSONArray();
        for (Object messageObj : messages) {
            JSONObject message = (JSONObject) messageObj;
            // Roles pass through unchanged as authors; there is no assistant-to-model mapping as
            // in Gemini. A missing role or content becomes an empty string.
            palmMessages.put(new JSONObject().put("author", message.optString("role")).put("content", message.optString("content")));
        }
        // putOpt leaves context out when system is null.
        JSONObject body = new JSONObject().put("prompt", new JSONObject().put("messages", palmMessages).putOpt("context", system));
        putSampling(body, reading);
        return GoogleAITextGenerationImpl.getResponse(AINetworkClientImpl.postRequest(
                getMethodCallConfiguration(getModel(reading), "generateMessage"), body, false), vendor, usageParser);
    }

    private static void putSampling(JSONObject body, Reading reading) {
        CommonUtil.putIfNotNull(body, "temperature", reading.getTemperature());
        CommonUtil.putIfNotNull(body, "topP", reading.getTop_p());
        CommonUtil.putIfNotNull(body, "topK", reading.getTop_k() != null ? reading.getTop_k().intValue() : null);
        // candidate_count is sent only for a positive number of variations. Zero or less leaves it
        // out.
        CommonUtil.putIfNotNull(body, "candidate_count", reading.getVariations() > 0 ? reading.getVariations() : null);
    }
}
