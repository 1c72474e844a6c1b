/*
 * Validates a raw provider HTTP result held in a map under "responseCode" and "response" before
 * any parser reads it, throwing AIAPIException on each failure and returning normally only when
 * the body is a JSON object with no non-null "error" entry and a status below 400. Checks run in a
 * fixed order: missing body, unparsable body, embedded error, then the status alone.
 */
package com.zoho.platformai.ai.responseparser.sarvam;

import com.zoho.platformai.ai.exception.AIAPIException;
import com.zoho.platformai.ai.exception.AIException;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SarvamUtil {
    private static final Logger LOGGER = Logger.getLogger(SarvamUtil.class.getName());

    /**
     * Throws an {@link AIAPIException} when the response is missing or not valid JSON, carries a
     * top-level {@code error} entry, or has an error HTTP status.
     */
    public static void checkError(HashMap<String, Object> responseMap) throws AIException {
        // A missing map or missing code yields 500, so the no-response and invalid-JSON exceptions
        // still carry a server-style status; a stored code has to be an Integer for this cast to
        // succeed.
        int errorCode = responseMap != null && responseMap.containsKey("responseCode") ? (Integer) responseMap.get("responseCode") : 500;
        if (responseMap != null && responseMap.containsKey("response")) {
            String responseStr = String.valueOf(responseMap.get("response"));
            JSONObject responseObj;
            try {
                // Only a top-level JSON object parses here; a JSON array or plain-text body falls
                // into the catch and is reported with code 110002.
                responseObj = new JSONObject(responseStr);
            }
            catch (JSONException e) {
                LOGGER.log(Level.SEVERE, "Error Response From Sarvam:: {0}", responseStr);
                AIAPIException aiapiException = new AIAPIException(errorCode, new JSONObject()
                        .put("message", "Not a valid response from Sarvam.")
                        .put("type", "requests"));
                aiapiException.setCode(110002);
                throw aiapiException;
            }

            // An explicit JSON null under "error" counts as no error, so a body like
            // {"error":null} with status 200 passes.
            if (responseObj.has("error") && !responseObj.isNull("error")) {
                LOGGER.log(Level.SEVERE, "Error Response From Sarvam:: {0}", responseStr);
                Object errorObj = responseObj.get("error");
                // A structured error object is forwarded unchanged; any other value, such as a
                // plain string, is wrapped into a message/type object so callers see the same
                // shape either way.
                if (errorObj instanceof JSONObject) {
                    throw new AIAPIException(errorCode, errorObj);
                }
                else {
                    throw new AIAPIException(errorCode, new JSONObject()
                            .put("message", String.valueOf(errorObj))
                            .put("type", "requests"));
                }
            }

            // Reached only when the body has no error entry; for a 404 body {"message":"not
            // found"} the message is "not found", and a body without "message" gets a generated
            // text naming the HTTP status.
            if (errorCode >= 400) {
                throw new AIAPIException(errorCode, new JSONObject()
                        .put("message", responseObj.optString("message", "Sarvam API error (HTTP " + errorCode + ")"))
                        .put("type", "requests"));
            }
        }
        else {
            // The absence of any body is told apart from an unparsable body by code 110001 instead
            // of 110002.
            AIAPIException aiapiException = new AIAPIException(errorCode, new JSONObject()
                    .put("message", "No response from Sarvam. Please try again after some time")
                    .put("type", "requests"));
            aiapiException.setCode(110001);
            throw aiapiException;
        }
    }
}
