/*
 * Turns a vendor model-listing reply into a list of AIModel entries. getResponseAsList runs the
 * Anthropic error check first, then parses the stored response body. It builds one
 * AnthropicModelImpl per element of its "data" array and tags each one with the Anthropic owner
 * and vendor. The constructor takes only the model id from each element.
 */
package com.zoho.platformai.ai.responseparser.anthropic;

import com.zoho.platformai.ai.constants.PlatformAIConstants;
import com.zoho.platformai.ai.exception.AIException;
import com.zoho.platformai.ai.model.AIModel;
import com.zoho.platformai.ai.model.AIModelImpl;
import com.zoho.platformai.ai.model.ResponseList;
import com.zoho.platformai.ai.model.ResponseListImpl;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnthropicModelImpl extends AIModelImpl {

    public AnthropicModelImpl(JSONObject responseObj) {
        // getString throws a JSONException if an element has no "id", which aborts the whole list.
        super(responseObj.getString("id"));
    }

    public static ResponseList<AIModel> getResponseAsList(HashMap<String, Object> responseMap, String aiVendor) throws AIException {
        AnthropicUtil.checkError(responseMap, aiVendor);
        // The body is parsed from its string form. It must be a JSON object with a "data" array,
        // or org.json throws.
        JSONObject responseObj = new JSONObject(String.valueOf(responseMap.get("response")));
        JSONArray dataArr = responseObj.getJSONArray("data");
        ResponseListImpl<AIModel> responseList = new ResponseListImpl<>();
        // The output keeps the order of the vendor array. An empty array gives an empty list.
        for (int i = 0; i < dataArr.length(); i++) {
            AnthropicModelImpl aiModel = new AnthropicModelImpl(dataArr.getJSONObject(i));
            aiModel.setOwnerName("anthropic");
            aiModel.setAiVendor(PlatformAIConstants.AIVendor.ANTHROPIC);
            responseList.add(aiModel);
        }
        return responseList;
    }
}
