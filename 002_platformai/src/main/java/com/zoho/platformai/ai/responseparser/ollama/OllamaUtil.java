package com.zoho.platformai.ai.responseparser.ollama;

import com.zoho.platformai.ai.constants.OllamaConstants;
import com.zoho.platformai.ai.exception.AIAPIException;

import java.util.HashMap;

public class OllamaUtil {

    /**
     * Throws unless the body is JSON with no "error" and the status is below 400. Ollama gives the
     * error as text, its OpenAI-style endpoints as an object; either goes into the exception.
     */
    public static void checkError(HashMap<String, Object> responseMap) throws AIAPIException {
        // That check already keeps whatever "error" holds, text or object, so only the vendor name
        // differs.
        com.zoho.platformai.ai.responseparser.anthropic.AnthropicUtil.checkError(responseMap, OllamaConstants.OLLAMA);
    }
}
