package com.zoho.platformai.ai.api;

import com.zoho.platformai.ai.auth.Authorization;
import com.zoho.platformai.ai.conf.Configuration;
import com.zoho.platformai.ai.stream.StreamResponseHandler;

import java.util.function.Supplier;

/**
 * Holds the configuration, the API key and the stream handler supplier of an Anthropic client.
 */
public abstract class AnthropicBase extends AIClientBase {

    /**
     * The authorization must be an AuthorizationConfiguration; its token is sent as x-api-key.
     */
    public AnthropicBase(Configuration configuration, Authorization authorization, Supplier<StreamResponseHandler> streamResponseHandlerSupplier) {
        // No usage parser is passed; the base class takes null to mean that the vendor's own
        // parser reads usage.
        super(configuration, authorization, streamResponseHandlerSupplier, "Anthropic", null);
    }
}
