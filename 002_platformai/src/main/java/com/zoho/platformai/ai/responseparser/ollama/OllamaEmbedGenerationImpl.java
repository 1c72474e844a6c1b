/*
 * Turns an Ollama embedding reply into an EmbedGeneration with one vector, after the shared error
 * check has passed.
 */
package com.zoho.platformai.ai.responseparser.ollama;

import com.zoho.platformai.ai.constants.OllamaConstants;
import com.zoho.platformai.ai.exception.AIException;
import com.zoho.platformai.ai.model.EmbedGeneration;
import com.zoho.platformai.ai.model.EmbedGenerationImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The embedding Ollama gives for one prompt.
 */
public class OllamaEmbedGenerationImpl extends EmbedGenerationImpl {

    public static EmbedGeneration getResponse(HashMap<String, Object> responseMap) throws AIException {
        OllamaUtil.checkError(responseMap);
        JSONObject responseObj = new JSONObject(String.valueOf(responseMap.get("response")));
        List<Double> embedding = new ArrayList<>();
        // getJSONArray throws a JSONException when the reply has no embedding array, and each
        // entry is cast to Number, so integers such as 0 come out as 0.0.
        for (Object value : responseObj.getJSONArray(OllamaConstants.EMBEDDING)) {
            embedding.add(((Number) value).doubleValue());
        }
        OllamaEmbedGenerationImpl embedGeneration = new OllamaEmbedGenerationImpl();
        // The data holds a list of vectors, so the single vector is wrapped in a one-element
        // ArrayList, which, unlike List.of, stays mutable.
        embedGeneration.setData(new ArrayList<>(List.of(embedding)));
        return embedGeneration;
    }
}
