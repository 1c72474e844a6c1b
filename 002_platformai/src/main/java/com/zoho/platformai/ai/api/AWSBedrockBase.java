/*
 * Holds the state that Bedrock clients share: configuration, access token, organization id, and
 * the supplier and parser function used for streaming. The constructor extracts the token and the
 * organization id from the Authorization once. Subclasses read these protected fields directly
 * when they build and send requests.
 */
package com.zoho.platformai.ai.api;

import com.zoho.platformai.ai.auth.AccessToken;
import com.zoho.platformai.ai.auth.Authorization;
import com.zoho.platformai.ai.auth.AuthorizationConfiguration;
import com.zoho.platformai.ai.auth.OrganizationBaseAuthorization;
import com.zoho.platformai.ai.conf.Configuration;
import com.zoho.platformai.ai.stream.StreamResponseHandler;

import java.util.function.Function;
import java.util.function.Supplier;

import org.json.JSONArray;

public abstract class AWSBedrockBase implements AWSBedrock {
    protected Configuration configuration;
    protected AccessToken accessToken;
    protected String organizationId;
    protected Supplier<StreamResponseHandler> streamResponseHandlerSupplier;
    /**
     * This stays null until a subclass calls setStreamResponseParserFn, because the constructor
     * never sets it.
     */
    protected Function<JSONArray, JSONArray> streamResponseParserFn;

    public AWSBedrockBase(Configuration configuration, Authorization authorization, Supplier<StreamResponseHandler> streamResponseHandlerSupplier)
    {
        this.configuration = configuration;
        // authorization must be both an AuthorizationConfiguration and an
        // OrganizationBaseAuthorization; otherwise one of these casts throws ClassCastException
        // and no client is built.
        this.accessToken = ((AuthorizationConfiguration) authorization).getAccessToken();
        this.organizationId = ((OrganizationBaseAuthorization) authorization).getOrganizationId();
        this.streamResponseHandlerSupplier = streamResponseHandlerSupplier;
    }

    public Configuration getConfiguration()
    {
        return configuration;
    }

    public AccessToken getAccessToken()
    {
        return accessToken;
    }

    public String getOrganizationId()
    {
        return organizationId;
    }

    @Override
    public Supplier<StreamResponseHandler> getStreamResponseHandlerSupplier() {
        return streamResponseHandlerSupplier;
    }

    protected void setStreamResponseParserFn(Function<JSONArray, JSONArray> fn) {
        this.streamResponseParserFn = fn;
    }

    @Override
    public Function<JSONArray, JSONArray> getStreamResponseParserFn() {
        return streamResponseParserFn;
    }
}
