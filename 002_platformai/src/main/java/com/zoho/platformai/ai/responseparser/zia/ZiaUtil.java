package com.zoho.platformai.ai.responseparser.zia;

import com.zoho.platformai.ai.constants.ZiaConstants;
import com.zoho.platformai.ai.exception.AIAPIException;
import com.zoho.platformai.common.util.CommonUtil;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ZiaUtil {

    private static final Logger LOGGER = Logger.getLogger(ZiaUtil.class.getName());

    /**
     * Throws unless the body is JSON with no "error", the status is below 400 and the reply's status
     * is neither "Failure" nor "Failed"; the reply (status, code, message) goes into the exception.
     */
    public static void checkError(HashMap<String, Object> responseMap) throws AIAPIException {
        JSONObject responseObj = CommonUtil.getResponseJSON(responseMap, ZiaConstants.ZIA);
        int errorCode = CommonUtil.getResponseCode(responseMap);
        String status = responseObj.optString(ZiaConstants.STATUS);
        // The body's own status is checked too, since it can report a failure while the HTTP
        // status is below 400. Both "Failure" and "Failed" count.
        if (errorCode >= 400 || responseObj.has(ZiaConstants.ERROR) || ZiaConstants.FAILURE.equals(status) || ZiaConstants.FAILED.equals(status)) {
            LOGGER.log(Level.SEVERE, "Error Response From Zia:: {0}", responseObj);
            // Unlike the Anthropic check, the whole body goes into the exception, not only its
            // "error".
            throw new AIAPIException(errorCode, responseObj);
        }
    }
}
