package com.zoho.platformai.ai.api;

import com.zoho.platformai.ai.auth.AccessToken;
import com.zoho.platformai.ai.auth.AuthorizationConfiguration;
import com.zoho.platformai.ai.client.AINetworkClientImpl;
import com.zoho.platformai.ai.conf.CallConfiguration;
import com.zoho.platformai.ai.constants.DeepLConstants;
import com.zoho.platformai.ai.exception.AIException;
import com.zoho.platformai.ai.model.Reading;
import com.zoho.platformai.ai.model.TextGeneration;
import com.zoho.platformai.ai.responseparser.deepl.DeepLTextGenerationImpl;
import com.zoho.platformai.common.util.CommonUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Request functions for DeepL, translate (API "v2/translate") and rephrase (API
 * "v2/write/rephrase"), each ending in its parser. The authorization is a DeepLAuthorization. A key
 * ending in ":fx" is a free-plan key, which DeepL serves from its free host: the extra param
 * "free_base_url" when the configuration has one, else DeepLConstants.FREE_BASE_URL.
 */
public class DeepLUtil {

    /**
     * The target language is always sent. A null text throws IllegalStateException before any
     * request is made.
     */
    public static TextGeneration translate(Reading reading, CallConfiguration configuration) throws AIException {
        return DeepLTextGenerationImpl.getTranslationResponse(postRequest(configuration, getTranslateJSONObject(reading)));
    }

    /**
     * Unlike translate, the target language is optional here. Style and tone are sent only when
     * the reading sets them.
     */
    public static TextGeneration rephrase(Reading reading, CallConfiguration configuration) throws AIException {
        return DeepLTextGenerationImpl.getWriteResponse(postRequest(configuration, getRephraseJSONObject(reading)));
    }

    /**
     * The free host is used for this call only; the configuration keeps its base URL.
     */
    private static HashMap<String, Object> postRequest(CallConfiguration configuration, JSONObject body) throws AIException {
        String baseURL = configuration.getBaseURL();
        // The cast requires the authorization to also hold an AccessToken. Any other kind fails
        // here with a ClassCastException.
        AccessToken accessToken = ((AuthorizationConfiguration) configuration.getAuthorization()).getAccessToken();
        if (accessToken.getAuthToken() != null && accessToken.getAuthToken().endsWith(DeepLConstants.FX_SUFFIX)) {
            // The configuration object itself is changed. The finally block below puts the old
            // base URL back even when the request throws, so later calls see the configured host.
            configuration.setBaseURL(configuration.getExtraParams().getOrDefault(DeepLConstants.FREE_BASE_URL_PARAM, DeepLConstants.FREE_BASE_URL));
        }
        try {
            return AINetworkClientImpl.postRequest(configuration, body, false);
        } finally {
            configuration.setBaseURL(baseURL);
        }
    }

    /**
     * The model "deepl" (or none) asks for DeepL's default model type; another model is sent as
     * the model type.
     */
    private static JSONObject getTranslateJSONObject(Reading reading) {
        JSONObject body = getTextJSONObject(reading);
        body.put(DeepLConstants.TARGET_LANG, reading.getTargetLanguage());
        CommonUtil.putIfNotNull(body, DeepLConstants.SOURCE_LANG, reading.getSourceLanguage());
        CommonUtil.putIfNotNull(body, DeepLConstants.CONTEXT, reading.getContext());
        String model = reading.getModel();
        // A null model or "deepl" sends DEFAULT_MODEL_TYPE. Any other name, for example "x", is
        // sent as the model type "x".
        body.put(DeepLConstants.MODEL_TYPE, model == null || DeepLConstants.DEFAULT_MODEL.equals(model) ? DeepLConstants.DEFAULT_MODEL_TYPE : model);
        return body;
    }

    private static JSONObject getRephraseJSONObject(Reading reading) {
        JSONObject body = getTextJSONObject(reading);
        CommonUtil.putIfNotNull(body, DeepLConstants.TARGET_LANG, reading.getTargetLanguage());
        CommonUtil.putIfNotNull(body, DeepLConstants.WRITING_STYLE, reading.getStyle());
        CommonUtil.putIfNotNull(body, DeepLConstants.TONE, reading.getTone());
        return body;
    }

    private static JSONObject getTextJSONObject(Reading reading) {
        if (reading.getText() == null) {
            throw new IllegalStateException("Text cannot be null");
        }
        // The single text goes as a one-element array.
        return new JSONObject().put(DeepLConstants.TEXT, new JSONArray().put(reading.getText()));
    }
}
