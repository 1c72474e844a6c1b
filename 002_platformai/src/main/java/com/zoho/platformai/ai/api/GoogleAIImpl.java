/*
 * Turns a chat's messages, optional system text and the reading's sampling settings into one
 * generateContent body. It posts the body through the shared network client and hands the reply to
 * the Google AI parser with this instance's vendor name and usage parser. The request target comes
 * only from getMethodCallConfiguration, so a subclass that overrides it changes the path and key
 * header while chat stays unchanged.
 */
package com.zoho.platformai.ai.api;

import com.zoho.platformai.ai.auth.Authorization;
import com.zoho.platformai.ai.client.AINetworkClientImpl;
import com.zoho.platformai.ai.conf.CallConfiguration;
import com.zoho.platformai.ai.conf.Configuration;
import com.zoho.platformai.ai.constants.GooglePalmConstants;
import com.zoho.platformai.ai.exception.AIException;
import com.zoho.platformai.ai.model.Reading;
import com.zoho.platformai.ai.model.TextGeneration;
import com.zoho.platformai.ai.model.Usage;
import com.zoho.platformai.ai.responseparser.googlepalm.GoogleAITextGenerationImpl;
import com.zoho.platformai.ai.responseparser.googlepalm.GoogleAIUsageImpl;
import com.zoho.platformai.ai.stream.StreamResponseHandler;
import com.zoho.platformai.common.util.CommonUtil;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Google AI (Gemini): texts, chats and prompt chats by POST {baseURL}/models/{model}:generateContent
 * with the key in the x-goog-api-key header. Google Vertex speaks the same wire format and changes
 * the path, the key header and the usage parser.
 */
public class GoogleAIImpl extends AIClientBase {

    public GoogleAIImpl(Configuration configuration, Authorization authorization, Supplier<StreamResponseHandler> streamResponseHandlerSupplier) {
        this(configuration, authorization, streamResponseHandlerSupplier, "Google AI", GoogleAIUsageImpl::new);
    }

    protected GoogleAIImpl(Configuration configuration, Authorization authorization, Supplier<StreamResponseHandler> streamResponseHandlerSupplier,
            String vendor, Function<JSONObject, Usage> usageParser) {
        super(configuration, authorization, streamResponseHandlerSupplier, vendor, usageParser);
    }

    @Override
    protected TextGeneration chat(Reading reading, String system, JSONArray messages) throws AIException {
        JSONArray contents = new JSONArray();
        for (Object messageObj : messages) {
            JSONObject message = (JSONObject) messageObj;
            // Gemini names the assistant turn "model"; any other role is sent as the user's.
            String role = "assistant".equals(message.optString("role")) ? GooglePalmConstants.Roles.ASSISTANT.label : GooglePalmConstants.Roles.USER.label;
            // Each message becomes one turn with a single text part; a message without content is
            // sent with an empty string, as optString returns one for a missing key.
            contents.put(new JSONObject().put("role", role).put("parts", getParts(message.optString("content"))));
        }
        JSONObject body = new JSONObject().put("contents", contents);
        // The system text travels apart from the turns, as system_instruction, and is left out
        // entirely when null.
        if (system != null) {
            body.put("system_instruction", new JSONObject().put("parts", getParts(system)));
        }
        JSONObject generationConfig = new JSONObject();
        CommonUtil.putIfNotNull(generationConfig, "temperature", reading.getTemperature());
        CommonUtil.putIfNotNull(generationConfig, "topP", reading.getTop_p());
        // topK is converted with intValue, so the body holds a whole number; a null topK adds no
        // key.
        CommonUtil.putIfNotNull(generationConfig, "topK", reading.getTop_k() != null ? reading.getTop_k().intValue() : null);
        CommonUtil.putIfNotNull(generationConfig, "maxOutputTokens", reading.getMax_tokens());
        CommonUtil.putIfNotNull(generationConfig, "seed", reading.getSeed());
        List<String> stop = reading.getStopSequences();
        // A null or empty stop list adds no stopSequences key.
        if (stop != null && !stop.isEmpty()) {
            generationConfig.put("stopSequences", new JSONArray(stop));
        }
        // generationConfig is always sent, as an empty object when the reading sets none of these
        // values.
        body.put("generationConfig", generationConfig);
        // The reply is parsed with this instance's vendor and usageParser, so a subclass's own
        // usage format applies here too.
        return GoogleAITextGenerationImpl.getResponse(AINetworkClientImpl.postRequest(
                getMethodCallConfiguration(getModel(reading), "generateContent"), body, false), vendor, usageParser);
    }

    private static JSONArray getParts(String text) {
        return new JSONArray().put(new JSONObject().put("text", text));
    }

    /**
     * The call to a method of the model, with the vendor's key header.
     */
    protected CallConfiguration getMethodCallConfiguration(String model, String method) {
        // The model fills the {model} placeholder from the extra params, e.g. model "m" and method
        // "generateContent" give models/m:generateContent; no authorization is passed, so the key
        // header below is the only credential.
        CallConfiguration callConfiguration = getCallConfiguration("models/{model}:" + method, null);
        callConfiguration.putExtraParam("model", model);
        // Without a token no key header is set at all.
        if (getAuthToken() != null) {
            callConfiguration.setHeaders("x-goog-api-key", getAuthToken());
        }
        return callConfiguration;
    }
}
