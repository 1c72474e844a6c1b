package com.zoho.platformai.ai.api;

import com.zoho.platformai.ai.auth.Authorization;
import com.zoho.platformai.ai.conf.CallConfiguration;
import com.zoho.platformai.ai.conf.Configuration;
import com.zoho.platformai.ai.exception.AIException;
import com.zoho.platformai.ai.model.ChatReading;
import com.zoho.platformai.ai.model.EmbedGeneration;
import com.zoho.platformai.ai.model.Reading;
import com.zoho.platformai.ai.model.TextGeneration;
import com.zoho.platformai.ai.stream.StreamResponseHandler;

import java.util.function.Supplier;

/**
 * Zia through api/ZiaUtil. Every operation is posted to the base URL, Zia's service endpoint, with
 * the authorization's headers and the task in the body: texts by the reading's task (generate,
 * streamed when the reading asks and a stream handler supplier is given), chats and prompt chats
 * as messages, and the summaries, answers, insights, email actions, writing assistant, NAL and
 * embeddings that ZiaUtil builds. Calls are not counted, as the client has no Redis query supplier.
 */
public class ZiaImpl extends AIClientBase implements Zia {

    public ZiaImpl(Configuration configuration, Authorization authorization, Supplier<StreamResponseHandler> streamResponseHandlerSupplier) {
        super(configuration, authorization, streamResponseHandlerSupplier, "Zia", null);
    }

    /**
     * The API path is empty, so every call goes to the base URL itself. Each call gets a fresh
     * configuration, because request functions write into it.
     */
    private CallConfiguration getCallConfiguration() {
        CallConfiguration callConfiguration = getCallConfiguration("", authorization);
        callConfiguration.setStreamResponseHandlerSupplier(streamResponseHandlerSupplier);
        return callConfiguration;
    }

    @Override
    public TextGeneration generateTexts(Reading reading) throws AIException {
        // Streaming is possible only because this configuration carries the stream handler
        // supplier.
        return ZiaUtil.generate(reading, getCallConfiguration());
    }

    /**
     * The reading's text as the one user message.
     */
    @Override
    public TextGeneration generateChats(Reading reading) throws AIException {
        return ZiaUtil.generateChat(asChatReading(reading), getCallConfiguration());
    }

    @Override
    public TextGeneration generatePromptChats(ChatReading reading) throws AIException {
        // A prompt chat reading is sent with its own messages, without conversion.
        return ZiaUtil.generateChat(reading, getCallConfiguration());
    }

    @Override
    public TextGeneration generateSummarize(Reading reading) throws AIException {
        // The operations below differ only in the ZiaUtil function, which puts its task into the
        // body.
        return ZiaUtil.generateSummarize(reading, getCallConfiguration());
    }

    @Override
    public TextGeneration generateAnswer(Reading reading) throws AIException {
        return ZiaUtil.generateAnswer(reading, getCallConfiguration());
    }

    @Override
    public TextGeneration generateInsights(Reading reading) throws AIException {
        return ZiaUtil.generateInsights(reading, getCallConfiguration());
    }

    @Override
    public TextGeneration generateEmailActions(Reading reading) throws AIException {
        return ZiaUtil.generateEmailActions(reading, getCallConfiguration());
    }

    @Override
    public TextGeneration callWritingAssistant(Reading reading) throws AIException {
        return ZiaUtil.callWritingAssistant(reading, getCallConfiguration());
    }

    @Override
    public TextGeneration generateNAL(Reading reading) throws AIException {
        return ZiaUtil.generateNAL(reading, getCallConfiguration());
    }

    @Override
    public EmbedGeneration generateEmbeddings(Reading reading) throws AIException {
        return ZiaUtil.generateEmbeddings(reading, getCallConfiguration());
    }
}
