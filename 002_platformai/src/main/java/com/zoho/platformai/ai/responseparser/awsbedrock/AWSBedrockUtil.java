/*
 * Validates a raw Bedrock HTTP result before any parser reads it, throwing an AIAPIException on
 * failure. The checks run in a fixed order: missing body, unparsable body, then non-2xx status.
 * Each failure carries a distinct code or the vendor's own message.
 */
package com.zoho.platformai.ai.responseparser.awsbedrock;

import com.zoho.platformai.ai.exception.AIAPIException;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AWSBedrockUtil {

    private static final Logger LOGGER = Logger.getLogger(AWSBedrockUtil.class.getName());

    public static void checkError(HashMap<String, Object> responseMap) throws AIAPIException {
        // A missing status code is treated as 500. When present, it must be stored as an Integer,
        // or the cast throws.
        int errorCode = responseMap.containsKey("responseCode")
                ? (Integer) responseMap.get("responseCode") : 500;
        Object response = responseMap.get("response");

        if (response == null) {
            AIAPIException ex = new AIAPIException(errorCode,
                    new JSONObject()
                            .put("message", "No response from AWS Bedrock. Please try again.")
                            .put("type", "requests"));
            ex.setCode(110001);
            throw ex;
        }

        String responseStr = String.valueOf(response);
        JSONObject responseObj;
        // The JSON check runs before the status check. A 2xx reply whose body is not a JSON object
        // still fails, with code 110002.
        try {
            responseObj = new JSONObject(responseStr);
        } catch (JSONException e) {
            LOGGER.log(Level.SEVERE, "Invalid response from AWS Bedrock: {0}", responseStr);
            AIAPIException ex = new AIAPIException(errorCode,
                    new JSONObject()
                            .put("message", "Not a valid response from AWS Bedrock.")
                            .put("type", "requests"));
            ex.setCode(110002);
            throw ex;
        }

        // Only a status from 200 to 299 with a JSON object body passes.
        if (errorCode >= 200 && errorCode <= 299) {
            return;
        }

        LOGGER.log(Level.SEVERE, "Error response from AWS Bedrock {0} ::: {1}",
                new Object[]{errorCode, responseStr});

        // When the error body has a "message", only that text and the status are kept. Otherwise
        // the whole body goes into the exception.
        if (responseObj.has("message")) {
            AIAPIException ex = new AIAPIException(responseObj.optString("message"));
            ex.setApiStatusCode(errorCode);
            throw ex;
        }

        AIAPIException ex = new AIAPIException(errorCode, responseObj);
        throw ex;
    }
}
