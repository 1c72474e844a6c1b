/*
 * Checks a DeepL result map before it is parsed and turns failures into AIAPIException.
 */
package com.zoho.platformai.ai.responseparser.deepl;

import com.zoho.platformai.ai.exception.AIAPIException;
import com.zoho.platformai.ai.exception.AIException;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DeepLUtil {
    private static final Logger LOGGER = Logger.getLogger(DeepLUtil.class.getName());
    public static void checkError(HashMap<String, Object> responseHashMap) throws AIException {
        // A null map, or one without responseCode, is treated as status 500. A code that is
        // present must be an Integer for the cast to succeed.
        int responseCode = (responseHashMap != null && responseHashMap.containsKey("responseCode")) ? (int) responseHashMap.get("responseCode") : 500;
        if (responseHashMap != null && responseHashMap.containsKey("response")) {
            // A status below 400 returns normally. A body that is not JSON, such as "Forbidden"
            // with 403, becomes {"message":"Forbidden","type":"requests"}.
            if (responseCode >= 400) {
                String response = String.valueOf(responseHashMap.get("response"));
                LOGGER.log(Level.SEVERE, "Error Response From DeepL:: {0}", response);
                JSONObject errorObject;
                try {
                    errorObject = new JSONObject(response);
                } catch (JSONException e) {
                    errorObject = new JSONObject().put("message", response).put("type", "requests");
                }
                throw new AIAPIException(responseCode, errorObject);
            }
        } else {
            // A missing response throws whatever the status, with a fixed message and code 110001.
            // For example, a null map gives status 500.
            AIAPIException exp = new AIAPIException(responseCode, new JSONObject().put("message", "No response from DeepL. Please try again after some time").put("type", "requests"));
            exp.setCode(110001);
            throw exp;
        }
    }
}
