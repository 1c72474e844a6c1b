package com.zoho.platformai.common.util;

import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

/**
 * Checks for values worth sending: not null, and neither a blank string nor an empty collection.
 */
public final class CommonUtil {

    private CommonUtil() {
    }

    public static boolean isValid(Object value) {
        if (value instanceof String) {
            return isValidString((String) value);
        }
        if (value instanceof Collection) {
            return !((Collection<?>) value).isEmpty();
        }
        return value != null;
    }

    public static boolean isValidString(String value) {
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
}
