/*
 * Turns a model-listing response into a list of AIModel entries, one per element of its "data"
 * array. Each entry is built from the element's "id", gets an owner from "owned_by" when present,
 * and has its vendor fixed to X_AI. The body is read from the map's "response" entry and parsed as
 * a JSON object.
 */
package com.zoho.platformai.ai.responseparser.xai;

import com.zoho.platformai.ai.constants.PlatformAIConstants;
import com.zoho.platformai.ai.exception.AIException;
import com.zoho.platformai.ai.model.AIModel;
import com.zoho.platformai.ai.model.AIModelImpl;
import com.zoho.platformai.ai.model.ResponseList;
import com.zoho.platformai.ai.model.ResponseListImpl;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class XAIModelImpl extends AIModelImpl {

    public XAIModelImpl(JSONObject responseObj) {
        // getString throws JSONException when "id" is absent or not a string, so one malformed
        // entry aborts the whole listing.
        super(responseObj.getString("id"));
    }

    public static ResponseList<AIModel> getResponseAsList(HashMap<String, Object> responseMap, String aiVendor) throws AIException {

        JSONObject responseObj = new JSONObject(String.valueOf(responseMap.get("response")));
        JSONArray dataArr = responseObj.getJSONArray("data");
        ResponseListImpl<AIModel> responseList = new ResponseListImpl<>();

        // Entries keep the order of "data"; an empty array yields an empty list.
        for(int i = 0; i < dataArr.length(); i++) {
            XAIModelImpl aiModel = new XAIModelImpl(dataArr.getJSONObject(i));
            if (dataArr.getJSONObject(i).has("owned_by")) {
                aiModel.setOwnerName(dataArr.getJSONObject(i).getString("owned_by"));
            }
            aiModel.setAiVendor(PlatformAIConstants.AIVendor.X_AI);
            responseList.add(aiModel);
        }

        return responseList;
    }
}
