package com.zoho.platformai.common.util;

import com.zoho.platformai.ai.exception.AIAPIException;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks for values worth sending: not null, and neither a blank string nor an empty collection.
 */
public final class CommonUtil {

    private static final Logger LOGGER = Logger.getLogger(CommonUtil.class.getName());

    private CommonUtil() {
    }

    /**
     * A string counts only with a non-blank character and a collection only with an element. Any
     * other non-null value counts, including 0 and false.
     */
    public static boolean isValid(Object value) {
        // Null is an instance of neither type, so it falls through to the last check and gives
        // false.
        if (value instanceof String) {
            return isValidString((String) value);
        }
        if (value instanceof Collection) {
            return !((Collection<?>) value).isEmpty();
        }
        return value != null;
    }

    public static boolean isValidString(String value) {
        // Whitespace alone is not valid: "  " trims to "".
        return value != null && !value.trim().isEmpty();
    }

    public static boolean isValidArrayList(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * Leaves the key out for a null value, where a plain put would remove an earlier value.
     */
    public static void putIfNotNull(JSONObject json, String key, Object value) {
        if (value != null) {
            json.put(key, value);
        }
    }

    /**
     * The HTTP status of a vendor's reply, 500 when there is none.
     */
    public static int getResponseCode(HashMap<String, Object> responseMap) {
        // The value under responseCode must be an Integer for this cast to unbox.
        return responseMap.containsKey("responseCode") ? (int) responseMap.get("responseCode") : 500;
    }

    /**
     * A vendor's reply as JSON; without a reply the AIAPIException has code 110001, and 110002
     * when the reply is not a JSON object, with the status either way.
     */
    public static JSONObject getResponseJSON(HashMap<String, Object> responseMap, String vendor) throws AIAPIException {
        if (!responseMap.containsKey("response")) {
            AIAPIException apiEx = new AIAPIException(getResponseCode(responseMap), new JSONObject().put("message", "No response from " + vendor + ". Please try again after some time").put("type", "requests"));
            apiEx.setCode(110001);
            throw apiEx;
        }
        // A null stored under "response" becomes the text "null". It then fails to parse and gives
        // 110002, not 110001.
        String responseStr = String.valueOf(responseMap.get("response"));
        try {
            // A JSON array reply also throws here, because only an object is accepted.
            return new JSONObject(responseStr);
        } catch (JSONException e) {
            // The raw reply is logged only when it does not parse.
            LOGGER.log(Level.SEVERE, "Error Response From {0}:: {1}", new Object[]{vendor, responseStr});
            AIAPIException apiEx = new AIAPIException(getResponseCode(responseMap), new JSONObject().put("message", "Not a valid response from " + vendor + ".").put("type", "requests"));
            apiEx.setCode(110002);
            throw apiEx;
        }
    }
}
