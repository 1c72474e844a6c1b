/*
 * Keeps the state that every Sarvam call reads: the configuration, plus the access token and
 * organization id taken from the authorization when the object is built. It also holds the stream
 * handler supplier given at construction and a stream parser function. Subclasses set that
 * function while building each request and read it back when sending, and it stays on the instance
 * between calls until reset.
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

/**
 * Base class that holds the configuration, access token, and organization ID
 * used across all Sarvam API calls.
 */
public abstract class SarvamBase implements Sarvam {

    protected Configuration configuration;
    protected AccessToken accessToken;
    protected String organizationId;
    protected Supplier<StreamResponseHandler> streamResponseHandlerSupplier;
    /**
     * The parser function is mutable instance state. It is null until a subclass sets it, and it
     * persists across requests on the same instance.
     */
    protected Function<JSONArray,JSONArray> streamResponseParserFn;

    public SarvamBase(Configuration configuration, Authorization authorization, Supplier<StreamResponseHandler> streamResponseHandlerSupplier) {
        this.configuration = configuration;
        // The single authorization object is cast to two types, so it must implement both
        // AuthorizationConfiguration and OrganizationBaseAuthorization, or construction fails with
        // ClassCastException.
        this.accessToken = ((AuthorizationConfiguration) authorization).getAccessToken();
        this.organizationId = ((OrganizationBaseAuthorization) authorization).getOrganizationId();
        this.streamResponseHandlerSupplier = streamResponseHandlerSupplier;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    @Override
    public Supplier<StreamResponseHandler> getStreamResponseHandlerSupplier() {
        return this.streamResponseHandlerSupplier;
    }

    protected void setStreamResponseParserFn(Function<JSONArray, JSONArray> streamResponseParserFn) {
        this.streamResponseParserFn = streamResponseParserFn;
    }

    @Override
    public Function<JSONArray,JSONArray> getStreamResponseParserFn() {
        return this.streamResponseParserFn;
    }
}
