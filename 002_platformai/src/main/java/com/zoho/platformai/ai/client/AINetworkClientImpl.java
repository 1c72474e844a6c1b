/*
 * Sends HTTP requests to AI provider APIs through a new ProxyConnectionUtil per call, with every
 * setting taken from a CallConfiguration. Most request methods follow one path: constructUrl joins
 * base URL and API path and fills {key} placeholders, the authorization may rewrite the URL,
 * placeParamsInUrl appends query parameters, and authorization, default and configured headers are
 * merged before method, timeouts and body are set and the response map is read. Failures surface
 * as AIException, and URLs pass through sanitizeForLog before logging. executeNetworkCall runs a
 * caller-supplied function and records how long it took.
 */
package com.zoho.platformai.ai.client;

import com.zoho.platformai.ai.api.APIFunction;
import com.zoho.platformai.ai.conf.CallConfiguration;
import com.zoho.platformai.ai.connection.FileData;
import com.zoho.platformai.ai.connection.Param;
import com.zoho.platformai.ai.connection.ProxyConnectionUtil;
import com.zoho.platformai.ai.exception.AIException;
import com.zoho.platformai.common.util.CommonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AINetworkClientImpl {
    private static final Logger LOGGER = Logger.getLogger(AINetworkClientImpl.class.getName());

    /**
     * Times aiFunction in wall-clock milliseconds and stores the difference on the configuration
     * before returning the function's result. If apply throws, the exception propagates and
     * setTimeTaken is not called, so the configuration keeps whatever time it held before.
     */
    public static <T, R> R executeNetworkCall(T reading, CallConfiguration callConfiguration, APIFunction<T, CallConfiguration, R> aiFunction) throws AIException {
        Long startTime = System.currentTimeMillis();
        R res = aiFunction.apply(reading, callConfiguration);
        Long endTime = System.currentTimeMillis();
        callConfiguration.setTimeTaken(endTime - startTime);
        return res;
    }

    /**
     * Appends the API path to the base URL with a single slash, then fills placeholders from the
     * extra params. For example, base URL "B", API "models/{id}" and extra params {id=abc} give
     * "B/models/abc". Values are inserted as given, with no URL encoding, and getExtraParams must
     * not return null.
     */
    public static String constructUrl(CallConfiguration configuration) {
        String url = configuration.getBaseURL() + "/" + configuration.getApi();

        // Replace "{key}" placeholders with the configured extra params
        if (!configuration.getExtraParams().isEmpty()) {
            HashMap<String, String> extraParams = configuration.getExtraParams();

            for (Iterator<String> i = extraParams.keySet().iterator(); i.hasNext(); ) {
                String key = i.next();

                // Every occurrence of the placeholder is replaced. A key with no matching
                // placeholder leaves the URL unchanged, and a null value makes String.replace
                // throw NullPointerException.
                url = url.replace("{" + key + "}", extraParams.get(key));
            }
        }
        return url;
    }

    /**
     * Copies every configured header into map with put, so a configured header overwrites any
     * entry of the same name already there. Callers decide which side wins by where they call
     * this.
     */
    public static void setHeadersInMap(CallConfiguration configuration, Map<String, String> map) {
        Map<String, String> headers = configuration.getHeaders();

        for (String key : headers.keySet()) {
            map.put(key, headers.get(key));
        }
    }

    /** Query-string credential shapes we scrub before any URL reaches the logs. */
    private static final java.util.regex.Pattern SECRET_URL_PARAM = java.util.regex.Pattern.compile(
            "(?i)([?&](?:key|api-key|api_key|apikey|access_token|token|password)=)[^&]*");

    /** Redacts credential-bearing query parameters so they never hit the logs. */
    static String sanitizeForLog(String url) {
        if (url == null) {
            return null;
        }
        // Group 1 keeps the parameter name and its separator, and only the value up to the next &
        // is replaced; names match case-insensitively. For example, "B?api_key=abc&x=1" becomes
        // "B?api_key=<redacted>&x=1", while a name not preceded by ? or & is left alone.
        return SECRET_URL_PARAM.matcher(url).replaceAll("$1<redacted>");
    }

    /**
     * Appends every entry of params as a query parameter, starting with ? when the URL has none
     * yet and & otherwise. Values are URL-encoded as UTF-8 but keys are not, so "B/x?a=1" with
     * {q=a b} becomes "B/x?a=1&q=a+b". Order follows HashMap iteration and is not fixed, a null
     * value makes URLEncoder throw, and an empty map returns url untouched.
     */
    public static String placeParamsInUrl(HashMap<String, String> params, String url) throws Exception {
        if (params.isEmpty()) {
            return url;
        }
        Iterator<String> i = params.keySet().iterator();
        // The first key is handled separately so that only it gets the ? or & joiner; the loop
        // below prefixes the rest with &.
        String key = i.next();

        url = url.contains("?") ? url + "&" : url + "?";
        url += key + "=" + URLEncoder.encode(params.get(key), "UTF-8");

        while (i.hasNext()) {
            String k = i.next();
            url += "&" + k + "=" + URLEncoder.encode(params.get(k), "UTF-8");
        }

        return url;
    }

    /**
     * Sends a GET built through the full URL pipeline and returns the map from
     * getInputStreamString. Any exception from URL building, encoding or the connection is
     * rethrown as AIException with the original as its cause.
     */
    public static HashMap<String, Object> getRequest(CallConfiguration configuration) throws AIException {
        try {
            ProxyConnectionUtil proxyConnectionUtil = new ProxyConnectionUtil();

            proxyConnectionUtil.setHttpConfiguration(configuration);

            String url = constructUrl(configuration);
            // The authorization steps run only when CommonUtil.isValid accepts the configured
            // authorization; otherwise neither the URL nor the headers get the authorization's
            // changes.
            if (CommonUtil.isValid(configuration.getAuthorization())) {
                url = configuration.getAuthorization().setAuthorizationInParam(url);
            }
            url = placeParamsInUrl(configuration.getUrlParams(), url);

            HashMap<String, String> requestHeader = new HashMap<>();
            if (CommonUtil.isValid(configuration.getAuthorization())) {
                configuration.getAuthorization().setAuthorizationInMap(requestHeader);
            }
            // The JSON defaults go in before the configured headers, so a configured accept or
            // Content-Type header with the same spelling replaces them.
            requestHeader.put("accept", "application/json");
            requestHeader.put("Content-Type", "application/json");
            setHeadersInMap(configuration, requestHeader);

            proxyConnectionUtil.setUrl(url);
            proxyConnectionUtil.setRequestProperty(requestHeader);
            proxyConnectionUtil.setRequestMethod("GET");
            proxyConnectionUtil.setTimeOut(configuration.getConnectionTimeout());
            proxyConnectionUtil.setReadTimeOut(configuration.getReadTimeout());
            LOGGER.log(Level.INFO, "Calling Open AI API: {0} Get Method", sanitizeForLog(url));

            HashMap<String, Object> responseMap;
            responseMap = proxyConnectionUtil.getInputStreamString();

            return responseMap;
        } catch (Exception ex) {
            throw new AIException(ex);
        }
    }

    /**
     * Matches getRequest except for the DELETE method and the log text; configured headers
     * likewise override the JSON defaults.
     */
    public static HashMap<String, Object> deleteRequest(CallConfiguration configuration) throws AIException {
        try {
            ProxyConnectionUtil proxyConnectionUtil = new ProxyConnectionUtil();

            proxyConnectionUtil.setHttpConfiguration(configuration);

            String url = constructUrl(configuration);
            if (CommonUtil.isValid(configuration.getAuthorization())) {
                url = configuration.getAuthorization().setAuthorizationInParam(url);
            }
            url = placeParamsInUrl(configuration.getUrlParams(), url);

            HashMap<String, String> requestHeader = new HashMap<>();
            if (CommonUtil.isValid(configuration.getAuthorization())) {
                configuration.getAuthorization().setAuthorizationInMap(requestHeader);
            }
            requestHeader.put("accept", "application/json");
            requestHeader.put("Content-Type", "application/json");
            setHeadersInMap(configuration, requestHeader);

            proxyConnectionUtil.setUrl(url);
            proxyConnectionUtil.setRequestProperty(requestHeader);
            proxyConnectionUtil.setRequestMethod("DELETE");
            proxyConnectionUtil.setTimeOut(configuration.getConnectionTimeout());
            proxyConnectionUtil.setReadTimeOut(configuration.getReadTimeout());
            LOGGER.log(Level.INFO, "Calling Open AI API: {0} Delete Method", sanitizeForLog(url));

            return proxyConnectionUtil.getInputStreamString();
        } catch (Exception ex) {
            throw new AIException(ex);
        }
    }

    /**
     * Unlike getRequest, this calls the authorization without a validity check, so a null
     * authorization ends in a NullPointerException wrapped as AIException. It also adds no
     * configured headers and sets no request method on the connection.
     */
    public static HashMap<String, Object> getRequestWithParams(CallConfiguration configuration) throws AIException {
        try {
            ProxyConnectionUtil proxyConnectionUtil = new ProxyConnectionUtil();

            proxyConnectionUtil.setHttpConfiguration(configuration);

            String url = constructUrl(configuration);
            url = configuration.getAuthorization().setAuthorizationInParam(url);
            url = placeParamsInUrl(configuration.getUrlParams(), url);

            HashMap<String, String> requestHeader = new HashMap<>();
            configuration.getAuthorization().setAuthorizationInMap(requestHeader);
            requestHeader.put("accept", "application/json");
            requestHeader.put("Content-Type", "application/json");

            proxyConnectionUtil.setUrl(url);
            proxyConnectionUtil.setRequestProperty(requestHeader);
            proxyConnectionUtil.setTimeOut(configuration.getConnectionTimeout());
            proxyConnectionUtil.setReadTimeOut(configuration.getReadTimeout());
            LOGGER.log(Level.INFO, "Calling Open AI API: {0} Get Method", sanitizeForLog(url));

            HashMap<String, Object> responseMap;
            responseMap = proxyConnectionUtil.getInputStreamString();

            return responseMap;
        } catch (Exception ex) {
            throw new AIException(ex);
        }
    }

    /**
     * POSTs raw protobuf bytes and declares both the body and the accepted response as
     * application/x-protobuf. The authorization is used without a validity check. When
     * canLogIOData is set, only the request length and the response map's text are logged at
     * SEVERE, not the bytes.
     */
    public static HashMap<String, Object> postProtoBuffRequest(CallConfiguration configuration, byte[] protoBytes, boolean stream) throws AIException {
        try {
            ProxyConnectionUtil proxyConnectionUtil = new ProxyConnectionUtil();

            proxyConnectionUtil.setHttpConfiguration(configuration);

            String url = constructUrl(configuration);
            url = configuration.getAuthorization().setAuthorizationInParam(url);

            url = placeParamsInUrl(configuration.getUrlParams(), url);
            if (configuration.canLogIOData()) {
                LOGGER.log(Level.SEVERE, "Proto request byte length ::::::: {0}", protoBytes != null ? protoBytes.length : 0);
            }
            HashMap<String, String> requestHeader = new HashMap<>();
            configuration.getAuthorization().setAuthorizationInMap(requestHeader);
            setHeadersInMap(configuration, requestHeader);
            // These two are put after the configured headers, so they override any configured
            // value of the same name.
            requestHeader.put("Content-Type", "application/x-protobuf");
            requestHeader.put("accept", "application/x-protobuf");
            if (protoBytes != null) {
                // Content-Length is the exact payload byte count; it is left out when the bytes
                // are null.
                requestHeader.put("Content-Length", protoBytes.length + "");
            }
            proxyConnectionUtil.setUrl(url);
            proxyConnectionUtil.setRequestProperty(requestHeader);
            proxyConnectionUtil.setRequestMethod("POST");
            proxyConnectionUtil.setTimeOut(configuration.getConnectionTimeout());
            proxyConnectionUtil.setReadTimeOut(configuration.getReadTimeout());
            proxyConnectionUtil.setDoOutput(true);
            proxyConnectionUtil.setContentAsByteArray(protoBytes);
            // Stream handlers are installed only when stream is true and both the handler supplier
            // and the parser function are configured; if either is missing, none are installed
            // even with stream set.
            if (stream && configuration.getStreamResponseHandlerSupplier() != null && configuration.getStreamResponseParserFn() != null) {
                proxyConnectionUtil.setStreamResponseHandlerSupplier(configuration.getStreamResponseHandlerSupplier());
                proxyConnectionUtil.setStreamResponseParserFn(configuration.getStreamResponseParserFn());
            }
            LOGGER.log(Level.INFO, "Calling Proto API: {0} Post Method", sanitizeForLog(url));

            HashMap<String, Object> responseMap;
            responseMap = proxyConnectionUtil.getInputStreamString();
            if (configuration.canLogIOData()) {
                LOGGER.log(Level.SEVERE, "Proto ResponseData ::::::: {0}", responseMap.toString());
            }
            return responseMap;
        } catch (Exception ex) {
            throw new AIException(ex);
        }
    }

    /**
     * POSTs a JSON body. A null jsonObject sends no body and no Content-Length, though output is
     * still enabled on the connection. Unlike getRequest, no accept header is added by default.
     */
    public static HashMap<String, Object> postRequest(CallConfiguration configuration, JSONObject jsonObject, boolean stream) throws AIException {
        try {
            ProxyConnectionUtil proxyConnectionUtil = new ProxyConnectionUtil();

            proxyConnectionUtil.setHttpConfiguration(configuration);

            String url = constructUrl(configuration);
            // The URL and header steps are skipped without an authorization.
            if (CommonUtil.isValid(configuration.getAuthorization())) {
                url = configuration.getAuthorization().setAuthorizationInParam(url);
            }
            url = placeParamsInUrl(configuration.getUrlParams(), url);

            String body = null;
            if (jsonObject != null) {
                body = jsonObject.toString();
            }
            if (configuration.canLogIOData()) {
                LOGGER.log(Level.SEVERE, "RequestData For Model Routing::::::: {0}", body);
            }
            HashMap<String, String> requestHeader = new HashMap<>();
            if (CommonUtil.isValid(configuration.getAuthorization())) {
                configuration.getAuthorization().setAuthorizationInMap(requestHeader);
            }
            setHeadersInMap(configuration, requestHeader);
            // Put after the configured headers, so the request keeps application/json even if the
            // configuration sets another type.
            requestHeader.put("Content-Type", "application/json");

            if (body != null) {
                // Counts bytes from getBytes() in the platform default charset, not characters.
                // Under UTF-8, the body {"a":"é"} is 9 characters but 10 bytes.
                requestHeader.put("Content-Length", body.getBytes().length + "");
            }
            proxyConnectionUtil.setUrl(url);
            proxyConnectionUtil.setRequestProperty(requestHeader);
            proxyConnectionUtil.setRequestMethod("POST");
            proxyConnectionUtil.setTimeOut(configuration.getConnectionTimeout());
            proxyConnectionUtil.setReadTimeOut(configuration.getReadTimeout());
            proxyConnectionUtil.setDoOutput(true);
            if (body != null) {
                proxyConnectionUtil.setContent(body);
            }
            if (stream && configuration.getStreamResponseHandlerSupplier() != null && configuration.getStreamResponseParserFn() != null) {
                proxyConnectionUtil.setStreamResponseHandlerSupplier(configuration.getStreamResponseHandlerSupplier());
                proxyConnectionUtil.setStreamResponseParserFn(configuration.getStreamResponseParserFn());
            }
            LOGGER.log(Level.INFO, "Calling Open AI API: {0} Post Method", sanitizeForLog(url));

            HashMap<String, Object> responseMap;
            responseMap = proxyConnectionUtil.getInputStreamString();
            if (configuration.canLogIOData()) {
                LOGGER.log(Level.SEVERE, "ResponseData For Model Routing::::::: {0}", responseMap.toString());
            }
            return responseMap;
        } catch (Exception ex) {
            throw new AIException(ex);
        }
    }

    /**
     * Overload that passes a null file-part content type to the full version.
     */
    public static HashMap<String, Object> multipartRequest(CallConfiguration configuration, File file, String fileName, long fileSize, List<Param> params) throws AIException {
        return multipartRequest(configuration, file, fileName, fileSize, params, null);
    }

    /**
     * Uploads one file as multipart form data, with params as extra form fields. Query parameters
     * from getUrlParams are not appended here, and no default Content-Type is put in the header
     * map.
     */
    public static HashMap<String, Object> multipartRequest(CallConfiguration configuration, File file, String fileName, long fileSize, List<Param> params, String fileContentType) throws AIException {
        try {
            ProxyConnectionUtil proxyConnectionUtil = new ProxyConnectionUtil();
            proxyConnectionUtil.setFilePartContentType(fileContentType);
            proxyConnectionUtil.setHttpConfiguration(configuration);

            String url = constructUrl(configuration);
            if (CommonUtil.isValid(configuration.getAuthorization())) {
                url = configuration.getAuthorization().setAuthorizationInParam(url);
            }
            HashMap<String, String> requestHeader = new HashMap<>();
            if (CommonUtil.isValid(configuration.getAuthorization())) {
                configuration.getAuthorization().setAuthorizationInMap(requestHeader);
            }
            setHeadersInMap(configuration, requestHeader);
            proxyConnectionUtil.setUrl(url);
            proxyConnectionUtil.setRequestProperty(requestHeader);
            proxyConnectionUtil.setRequestMethod("POST");
            proxyConnectionUtil.setTimeOut(configuration.getConnectionTimeout());
            proxyConnectionUtil.setReadTimeOut(configuration.getReadTimeout());
            proxyConnectionUtil.setDoOutput(true);

            LOGGER.log(Level.INFO, "Calling Open AI API: {0} Post Method", sanitizeForLog(url));
            HashMap<String, Object> responseMap;

            // Try-with-resources closes the file stream once the request returns or fails. A
            // missing file or any failure inside the request is logged and swallowed, so control
            // falls through to the generic AIException below, which does not carry the cause.
            try ( FileInputStream fis = new FileInputStream(file)) {
                responseMap = proxyConnectionUtil.multipartFormRequest(fis, fileSize, fileName, params);
                return responseMap;
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Exception in making multi part form req", e);
            }
        } catch (Exception e) {
            throw new AIException(e);
        }
        // Reached only when the inner request failed; the original exception appears in the log,
        // not in this AIException.
        throw new AIException("Not a valid response");
    }

    /**
     * Overload for several files that passes false for binaryResponse.
     */
    public static HashMap<String, Object> multipartRequest(CallConfiguration configuration, List<FileData> files, List<Param> params) throws AIException {
        return multipartRequest(configuration, files, params, false);
    }

    /**
     * Sends a list of files plus params as one multipart form. binaryResponse goes straight to
     * multipartFormRequest. As in the single-file version, URL params are not appended, and inner
     * failures end in the message-only AIException below.
     */
    public static HashMap<String, Object> multipartRequest(CallConfiguration configuration, List<FileData> files, List<Param> params, boolean binaryResponse) throws AIException {
        try {
            ProxyConnectionUtil proxyConnectionUtil = new ProxyConnectionUtil();
            proxyConnectionUtil.setHttpConfiguration(configuration);

            String url = constructUrl(configuration);
            if (CommonUtil.isValid(configuration.getAuthorization())) {
                url = configuration.getAuthorization().setAuthorizationInParam(url);
            }
            HashMap<String, String> requestHeader = new HashMap<>();
            if (CommonUtil.isValid(configuration.getAuthorization())) {
                configuration.getAuthorization().setAuthorizationInMap(requestHeader);
            }
            setHeadersInMap(configuration, requestHeader);
            proxyConnectionUtil.setUrl(url);
            proxyConnectionUtil.setRequestProperty(requestHeader);
            proxyConnectionUtil.setRequestMethod("POST");
            proxyConnectionUtil.setTimeOut(configuration.getConnectionTimeout());
            proxyConnectionUtil.setReadTimeOut(configuration.getReadTimeout());
            proxyConnectionUtil.setDoOutput(true);
            LOGGER.log(Level.INFO, "Calling Open AI API: {0} Post Method", sanitizeForLog(url));
            HashMap<String, Object> responseMap;
            try {
                responseMap = proxyConnectionUtil.multipartFormRequest(files, params, binaryResponse);
                return responseMap;
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Exception in making multi part form req", e);
            }
        } catch (Exception e) {
            throw new AIException(e);
        }
        throw new AIException("Not a valid response");
    }

    /**
     * Same request setup as postRequest, but the response is read through getInputStream instead
     * of getInputStreamString.
     */
    public static HashMap<String, Object> postRequestInputStreamMap(CallConfiguration configuration, JSONObject jsonObject, boolean stream) throws AIException {
        try {
            ProxyConnectionUtil proxyConnectionUtil = new ProxyConnectionUtil();

            proxyConnectionUtil.setHttpConfiguration(configuration);

            String url = constructUrl(configuration);
            if (CommonUtil.isValid(configuration.getAuthorization())) {
                url = configuration.getAuthorization().setAuthorizationInParam(url);
            }

            url = placeParamsInUrl(configuration.getUrlParams(), url);

            String body = null;
            if (jsonObject != null) {
                body = jsonObject.toString();
            }

            if (configuration.canLogIOData()) {
                LOGGER.log(Level.SEVERE, "RequestData For Model Routing::::::: {0}", body);
            }
            HashMap<String, String> requestHeader = new HashMap<>();
            if (CommonUtil.isValid(configuration.getAuthorization())) {
                configuration.getAuthorization().setAuthorizationInMap(requestHeader);
            }
            setHeadersInMap(configuration, requestHeader);
            requestHeader.put("Content-Type", "application/json");

            if (body != null) {
                requestHeader.put("Content-Length", body.getBytes().length + "");
            }
            proxyConnectionUtil.setUrl(url);
            proxyConnectionUtil.setRequestProperty(requestHeader);
            proxyConnectionUtil.setRequestMethod("POST");
            proxyConnectionUtil.setTimeOut(configuration.getConnectionTimeout());
            proxyConnectionUtil.setReadTimeOut(configuration.getReadTimeout());
            proxyConnectionUtil.setDoOutput(true);
            if (body != null) {
                proxyConnectionUtil.setContent(body);
            }
            if (stream && configuration.getStreamResponseHandlerSupplier() != null && configuration.getStreamResponseParserFn() != null) {
                proxyConnectionUtil.setStreamResponseHandlerSupplier(configuration.getStreamResponseHandlerSupplier());
                proxyConnectionUtil.setStreamResponseParserFn(configuration.getStreamResponseParserFn());
            }
            LOGGER.log(Level.INFO, "Calling Open AI API: {0} Post Method", sanitizeForLog(url));
            HashMap<String, Object> responseMap;
            // Apart from this read, the steps match postRequest, including header precedence and
            // stream handler setup.
            responseMap = proxyConnectionUtil.getInputStream();
            if (configuration.canLogIOData()) {
                LOGGER.log(Level.SEVERE, "ResponseData For Model Routing::::::: {0}", responseMap.toString());
            }
            return responseMap;
        } catch (Exception ex) {
            throw new AIException(ex);
        }
    }

}
