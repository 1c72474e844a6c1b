package com.zoho.platformai.ai.responseparser.anthropic;

import com.zoho.platformai.ai.exception.AIAPIException;
import com.zoho.platformai.common.util.CommonUtil;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * Shared by the Cohere, Google and Ollama parsers, so a change to this rule changes how all of
 * them report errors.
 */
public class AnthropicUtil {

    private static final Logger LOGGER = Logger.getLogger(AnthropicUtil.class.getName());

    /**
     * Throws unless the body is JSON, the status is below 400 and the body has no "error"; the
     * vendor's error object ({"type", "message"}) goes into the exception with the status.
     */
    public static void checkError(HashMap<String, Object> responseMap, String aiVendor) throws AIAPIException {
        JSONObject responseObj = CommonUtil.getResponseJSON(responseMap, aiVendor);
        int errorCode = CommonUtil.getResponseCode(responseMap);
        if (errorCode >= 400 || responseObj.has("error")) {
            LOGGER.log(Level.SEVERE, "Error Response From {0}:: {1}", new Object[]{aiVendor, responseObj});
            // When the body has "error", only that value goes into the exception. Otherwise the
            // whole body does, as for a 500 whose body has no "error".
            throw new AIAPIException(errorCode, responseObj.has("error") ? responseObj.get("error") : responseObj);
        }
    }
}
