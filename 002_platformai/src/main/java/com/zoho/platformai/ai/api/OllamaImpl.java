package com.zoho.platformai.ai.api;

import com.zoho.platformai.ai.auth.Authorization;
import com.zoho.platformai.ai.conf.CallConfiguration;
import com.zoho.platformai.ai.conf.Configuration;
import com.zoho.platformai.ai.exception.AIException;
import com.zoho.platformai.ai.model.AIModel;
import com.zoho.platformai.ai.model.ChatReading;
import com.zoho.platformai.ai.model.EmbedGeneration;
import com.zoho.platformai.ai.model.Reading;
import com.zoho.platformai.ai.model.ResponseList;
import com.zoho.platformai.ai.model.TextGeneration;
import com.zoho.platformai.ai.stream.StreamResponseHandler;

import java.util.function.Supplier;

/**
 * Ollama through api/OllamaUtil, on its OpenAI-compatible API (the base URL ends in /v1) with the
 * authorization's headers: texts, chats and prompt chats by chat/completions (the reading names the
 * model; streamed when the reading asks and a stream handler supplier is given; a reading's text
 * goes before its roles and contents), the models by models, and embeddings by Ollama's own
 * api/embeddings beside /v1.
 */
public class OllamaImpl extends AIClientBase {

    public OllamaImpl(Configuration configuration, Authorization authorization, Supplier<StreamResponseHandler> streamResponseHandlerSupplier) {
        super(configuration, authorization, streamResponseHandlerSupplier, "Ollama", null);
    }

    /**
     * Each call gets a fresh configuration carrying the authorization and the stream supplier,
     * because request functions write into it.
     */
    private CallConfiguration getCallConfiguration(String api) {
        CallConfiguration callConfiguration = getCallConfiguration(api, authorization);
        callConfiguration.setStreamResponseHandlerSupplier(streamResponseHandlerSupplier);
        return callConfiguration;
    }

    @Override
    public TextGeneration generateChats(Reading reading) throws AIException {
        // The plain reading is turned into a chat reading so both chat methods share one request
        // path.
        return OllamaUtil.generateChats(asChatReading(reading), getCallConfiguration("chat/completions"));
    }

    @Override
    public TextGeneration generatePromptChats(ChatReading reading) throws AIException {
        return OllamaUtil.generateChats(reading, getCallConfiguration("chat/completions"));
    }

    @Override
    public ResponseList<AIModel> getModels() throws AIException {
        return OllamaUtil.getModels(null, getCallConfiguration("models"));
    }

    @Override
    public EmbedGeneration generateEmbeddings(Reading reading) throws AIException {
        CallConfiguration callConfiguration = getCallConfiguration("api/embeddings");
        // Ollama's own API sits beside /v1. A base URL ending in "/v1" or "/v1/" loses that
        // suffix, so ".../api/v1" becomes ".../api". A base URL without it is kept as is.
        callConfiguration.setBaseURL(configuration.getBaseURL().replaceFirst("/v1/?$", ""));
        return OllamaUtil.generateEmbeddings(reading, callConfiguration);
    }
}
