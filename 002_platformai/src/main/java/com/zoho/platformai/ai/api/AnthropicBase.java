package com.zoho.platformai.ai.api;

import com.zoho.platformai.ai.AIClient;
import com.zoho.platformai.ai.auth.AccessToken;
import com.zoho.platformai.ai.auth.Authorization;
import com.zoho.platformai.ai.auth.AuthorizationConfiguration;
import com.zoho.platformai.ai.conf.Configuration;
import com.zoho.platformai.ai.stream.StreamResponseHandler;

import java.util.function.Function;
import java.util.function.Supplier;

import org.json.JSONArray;

/**
 * Holds the configuration, the API key and the stream handler supplier of an Anthropic client.
 */
public abstract class AnthropicBase implements AIClient {

    protected Configuration configuration;
    protected AccessToken accessToken;
    protected Supplier<StreamResponseHandler> streamResponseHandlerSupplier;

    /**
     * The authorization must be an AuthorizationConfiguration; its token is sent as x-api-key.
     */
    public AnthropicBase(Configuration configuration, Authorization authorization, Supplier<StreamResponseHandler> streamResponseHandlerSupplier) {
        this.configuration = configuration;
        this.accessToken = ((AuthorizationConfiguration) authorization).getAccessToken();
        this.streamResponseHandlerSupplier = streamResponseHandlerSupplier;
    }

    @Override
    public Supplier<StreamResponseHandler> getStreamResponseHandlerSupplier() {
        return streamResponseHandlerSupplier;
    }

    /**
     * The client's requests are never streamed, so there is no stream parser.
     */
    @Override
    public Function<JSONArray, JSONArray> getStreamResponseParserFn() {
        return null;
    }
}
