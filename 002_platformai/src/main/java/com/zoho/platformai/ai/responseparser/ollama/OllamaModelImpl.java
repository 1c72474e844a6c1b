/*
 * Builds a model list from Ollama's OpenAI-style model-list reply. After the error check, each
 * entry of the data array becomes one OllamaModelImpl, in reply order, whose id comes from the
 * entry and whose owner falls back to the Ollama name.
 */
package com.zoho.platformai.ai.responseparser.ollama;

import com.zoho.platformai.ai.constants.OllamaConstants;
import com.zoho.platformai.ai.exception.AIException;
import com.zoho.platformai.ai.model.AIModel;
import com.zoho.platformai.ai.model.AIModelImpl;
import com.zoho.platformai.ai.model.ResponseList;
import com.zoho.platformai.ai.model.ResponseListImpl;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Model-list entry for Ollama, keyed by the model id of its OpenAI-style model list.
 */
public class OllamaModelImpl extends AIModelImpl {

    public OllamaModelImpl(JSONObject responseObj) {
        // getString throws a JSONException for an entry without an id, so one such entry stops the
        // whole list.
        super(responseObj.getString(OllamaConstants.ID));
        setOwnerName(responseObj.optString(OllamaConstants.OWNED_BY, OllamaConstants.OLLAMA));
    }

    public static ResponseList<AIModel> getResponseAsList(HashMap<String, Object> responseMap, String aiVendor) throws AIException {
        OllamaUtil.checkError(responseMap);
        JSONObject responseObj = new JSONObject(String.valueOf(responseMap.get("response")));
        ResponseListImpl<AIModel> responseList = new ResponseListImpl<>();
        // A reply without a data array throws a JSONException, and each element must be a JSON
        // object or the cast fails.
        for (Object model : responseObj.getJSONArray(OllamaConstants.DATA)) {
            responseList.add(new OllamaModelImpl((JSONObject) model));
        }
        return responseList;
    }
}
