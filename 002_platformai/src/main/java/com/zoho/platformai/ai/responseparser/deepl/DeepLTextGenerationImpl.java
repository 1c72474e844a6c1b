/*
 * Turns a DeepL HTTP result map into a TextGeneration that holds one Text per returned item. Both
 * public entry points run the same parse and differ only in the JSON array key they read.
 */
package com.zoho.platformai.ai.responseparser.deepl;

import com.zoho.platformai.ai.exception.AIException;
import com.zoho.platformai.ai.model.Text;
import com.zoho.platformai.ai.model.TextGeneration;
import com.zoho.platformai.ai.model.TextGenerationImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeepLTextGenerationImpl extends TextGenerationImpl {

    public static TextGeneration getTranslationResponse(HashMap<String, Object> responseHashMap) throws AIException {
        return parse(responseHashMap, "translations");
    }

    public static TextGeneration getWriteResponse(HashMap<String, Object> responseHashMap) throws AIException {
        return parse(responseHashMap, "improvements");
    }
    /**
     * Error checking runs first, so a failing status or a missing response throws before any JSON
     * is parsed. Each array element must be a JSON object, and its "text" falls back to "". For
     * example, {"translations":[{"text":"Hallo"},{"text":"Welt"}]} gives two entries.
     */
    private static TextGeneration parse(HashMap<String, Object> responseHashMap, String key) throws AIException {
        DeepLUtil.checkError(responseHashMap);
        JSONObject response = new JSONObject(String.valueOf(responseHashMap.get("response")));
        DeepLTextGenerationImpl responseGenerator = new DeepLTextGenerationImpl();
        List<Text> dataList = new ArrayList<>();
        if (response.has(key)) {
            JSONArray translatedTextArray = response.getJSONArray(key);
            for (int i = 0; i < translatedTextArray.length(); i++) {
                String translatedText = translatedTextArray.getJSONObject(i).optString("text", "");
                dataList.add(new DeepLTextImpl(translatedText));
            }
        }
        // An absent key or an empty array still yields one empty Text, so the data list is never
        // empty.
        if (dataList.isEmpty()) {
            dataList.add(new DeepLTextImpl(""));
        }
        responseGenerator.setData(dataList);
        return responseGenerator;
    }
}
