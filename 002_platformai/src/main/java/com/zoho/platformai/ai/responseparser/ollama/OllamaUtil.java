package com.zoho.platformai.ai.responseparser.ollama;

import com.zoho.platformai.ai.constants.OllamaConstants;
import com.zoho.platformai.ai.exception.AIAPIException;
import com.zoho.platformai.common.util.CommonUtil;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class OllamaUtil {

    private static final Logger LOGGER = Logger.getLogger(OllamaUtil.class.getName());

    /**
     * Throws unless the body is JSON with no "error" and the status is below 400. Ollama gives the
     * error as text, its OpenAI-style endpoints as an object; either goes into the exception.
     */
    public static void checkError(HashMap<String, Object> responseMap) throws AIAPIException {
        JSONObject responseObj = CommonUtil.getResponseJSON(responseMap, OllamaConstants.OLLAMA);
        int errorCode = CommonUtil.getResponseCode(responseMap);
        if (errorCode >= 400 || responseObj.has(OllamaConstants.ERROR)) {
            LOGGER.log(Level.SEVERE, "Error Response From Ollama:: {0}", responseObj);
            throw new AIAPIException(errorCode, responseObj.has(OllamaConstants.ERROR) ? responseObj.get(OllamaConstants.ERROR) : responseObj);
        }
    }
}
