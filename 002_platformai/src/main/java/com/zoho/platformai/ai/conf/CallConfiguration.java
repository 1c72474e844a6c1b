package com.zoho.platformai.ai.conf;

import com.zoho.platformai.ai.auth.Authorization;
import com.zoho.platformai.ai.stream.StreamResponseHandler;

import java.util.HashMap;
import java.util.function.Function;
import java.util.function.Supplier;

import org.json.JSONArray;

/**
 * One call of a static request function ({@code api/*Util}): the URL as base URL plus API path,
 * whose "{key}" placeholders take the extra params, then the URL params as query; the headers and
 * authorization; the stream handler and parser. The request functions write into it, so it serves
 * one call at a time.
 */
public class CallConfiguration extends HttpConfiguration {

    /**
     * The caller's counter store, e.g. Redis, counting the open calls per vendor.
     */
    public interface RedisQuerySupplier {
        Long increment(String key);

        Long decrement(String key);

        String getString(String key);
    }

    private String baseURL;
    private String api;
    private Authorization authorization;
    /**
     * Extra params fill the "{key}" placeholders of the API path. For example, api
     * "models/{model}:generateContent" with model "m1" gives "models/m1:generateContent".
     */
    private final HashMap<String, String> extraParams = new HashMap<>();
    /**
     * URL params become the query string, added after the placeholders are filled.
     */
    private final HashMap<String, String> urlParams = new HashMap<>();
    /**
     * Vendors built without an Authorization object put their key header here.
     */
    private final HashMap<String, String> headers = new HashMap<>();
    private Supplier<StreamResponseHandler> streamResponseHandlerSupplier;
    private Function<JSONArray, JSONArray> streamResponseParserFn;
    private RedisQuerySupplier redisQuerySupplier;
    private String vendorId;
    private long timeTaken;
    private boolean logIOData;

    /**
     * The authorization may be null when the vendor puts its key in the headers instead.
     */
    public CallConfiguration(String baseURL, String api, Authorization authorization) {
        this.baseURL = baseURL;
        this.api = api;
        this.authorization = authorization;
    }

    public String getBaseURL() {
        return baseURL;
    }

    /**
     * A request function may swap the base URL for one call and restore it afterwards, as
     * DeepLUtil does.
     */
    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public Authorization getAuthorization() {
        return authorization;
    }

    /**
     * Returns the live map, not a copy, so changes through it affect this call.
     */
    public HashMap<String, String> getExtraParams() {
        return extraParams;
    }

    public void putExtraParam(String key, String value) {
        extraParams.put(key, value);
    }

    public HashMap<String, String> getUrlParams() {
        return urlParams;
    }

    public void putUrlParams(String key, String value) {
        urlParams.put(key, value);
    }

    public void removeUrlParam(String key) {
        urlParams.remove(key);
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(String key, String value) {
        headers.put(key, value);
    }

    public Supplier<StreamResponseHandler> getStreamResponseHandlerSupplier() {
        return streamResponseHandlerSupplier;
    }

    public void setStreamResponseHandlerSupplier(Supplier<StreamResponseHandler> streamResponseHandlerSupplier) {
        this.streamResponseHandlerSupplier = streamResponseHandlerSupplier;
    }

    public Function<JSONArray, JSONArray> getStreamResponseParserFn() {
        return streamResponseParserFn;
    }

    public void setStreamResponseParserFn(Function<JSONArray, JSONArray> streamResponseParserFn) {
        this.streamResponseParserFn = streamResponseParserFn;
    }

    public RedisQuerySupplier getRedisQuerySupplier() {
        return redisQuerySupplier;
    }

    public void setRedisQuerySupplier(RedisQuerySupplier redisQuerySupplier) {
        this.redisQuerySupplier = redisQuerySupplier;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public void setTimeTaken(long timeTaken) {
        this.timeTaken = timeTaken;
    }

    /**
     * Whether request and response bodies are logged.
     */
    public boolean canLogIOData() {
        return logIOData;
    }
}
