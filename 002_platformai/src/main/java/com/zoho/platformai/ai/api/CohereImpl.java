/*
 * Builds a Cohere v2 chat request body from a Reading and posts it, then parses the reply into a
 * TextGeneration. The base class routes texts, chats and prompt chats into the chat override here.
 */
package com.zoho.platformai.ai.api;

import com.zoho.platformai.ai.auth.Authorization;
import com.zoho.platformai.ai.client.AINetworkClientImpl;
import com.zoho.platformai.ai.conf.CallConfiguration;
import com.zoho.platformai.ai.conf.Configuration;
import com.zoho.platformai.ai.exception.AIException;
import com.zoho.platformai.ai.model.Reading;
import com.zoho.platformai.ai.model.TextGeneration;
import com.zoho.platformai.ai.responseparser.cohere.CohereTextGenerationImpl;
import com.zoho.platformai.ai.stream.StreamResponseHandler;
import com.zoho.platformai.common.util.CommonUtil;

import java.util.List;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cohere chat (v2): texts, chats and prompt chats by POST {baseURL}/chat, the base URL ending in
 * /v2, with the key as a Bearer header.
 */
public class CohereImpl extends AIClientBase {

    public CohereImpl(Configuration configuration, Authorization authorization, Supplier<StreamResponseHandler> streamResponseHandlerSupplier) {
        // No usage parser is given; the vendor name is passed to the response parser with each
        // reply.
        super(configuration, authorization, streamResponseHandlerSupplier, "Cohere", null);
    }

    @Override
    protected TextGeneration chat(Reading reading, String system, JSONArray messages) throws AIException {
        if (system != null) {
            // The wire format carries the system text as a first turn, so it is placed ahead of
            // the given messages.
            messages = new JSONArray().put(getMessage("system", system)).putAll(messages);
        }
        JSONObject body = new JSONObject().put("model", getModel(reading)).put("messages", messages);
        CommonUtil.putIfNotNull(body, "temperature", reading.getTemperature());
        CommonUtil.putIfNotNull(body, "max_tokens", reading.getMax_tokens());
        CommonUtil.putIfNotNull(body, "p", reading.getTop_p());
        // top_k is sent as an integer "k"; a null value stays null, so putIfNotNull leaves the
        // field out.
        CommonUtil.putIfNotNull(body, "k", reading.getTop_k() != null ? reading.getTop_k().intValue() : null);
        CommonUtil.putIfNotNull(body, "seed", reading.getSeed());
        List<String> stop = reading.getStopSequences();
        // An empty stop list is left out, as is a null one.
        if (stop != null && !stop.isEmpty()) {
            body.put("stop_sequences", new JSONArray(stop));
        }
        CallConfiguration callConfiguration = getCallConfiguration("chat", null);
        // Without a key no Authorization header is set, and the request goes out without one.
        if (getAuthToken() != null) {
            callConfiguration.setHeaders("Authorization", "Bearer " + getAuthToken());
        }
        return CohereTextGenerationImpl.getResponse(AINetworkClientImpl.postRequest(callConfiguration, body, false), vendor);
    }
}
