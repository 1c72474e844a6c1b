/*
 * Turns Zia's embeddings reply into an EmbedGeneration after the error check. Each entry's vector
 * goes into the slot its id names, so the list follows input order whatever order the reply uses.
 * Usage is attached only when the reply has it.
 */
package com.zoho.platformai.ai.responseparser.zia;

import com.zoho.platformai.ai.constants.ZiaConstants;
import com.zoho.platformai.ai.exception.AIException;
import com.zoho.platformai.ai.model.EmbedGeneration;
import com.zoho.platformai.ai.model.EmbedGenerationImpl;
import com.zoho.platformai.ai.model.Reading;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The embeddings Zia gives under "data", one {"id", "embeddings"} per input; the ids are the
 * inputs' positions, so the vectors are put back in input order.
 */
public class ZiaEmbedGenerationImpl extends EmbedGenerationImpl {

    public static EmbedGeneration getResponse(HashMap<String, Object> responseMap, Reading reading) throws AIException {
        ZiaUtil.checkError(responseMap);
        JSONObject responseObj = new JSONObject(String.valueOf(responseMap.get("response")));
        JSONArray data = responseObj.getJSONArray(ZiaConstants.DATA);
        // The list is pre-filled with one null per entry so that set can place any id from 0 to
        // length-1. A slot whose id never appears stays null.
        List<List<Double>> embeddings = new ArrayList<>(Collections.nCopies(data.length(), null));
        for (int i = 0; i < data.length(); i++) {
            JSONObject entry = data.getJSONObject(i);
            List<Double> vector = new ArrayList<>();
            for (Object value : entry.getJSONArray(ZiaConstants.EMBEDDINGS)) {
                vector.add(((Number) value).doubleValue());
            }
            // A missing id falls back to the loop position. For example, entries with ids "1" then
            // "0" put the first vector in slot 1 and the second in slot 0. A non-numeric id throws
            // a NumberFormatException, and an id of length or more throws an
            // IndexOutOfBoundsException. A repeated id overwrites the earlier vector.
            embeddings.set(Integer.parseInt(entry.optString(ZiaConstants.ID, String.valueOf(i))), vector);
        }
        ZiaEmbedGenerationImpl embedGeneration = new ZiaEmbedGenerationImpl();
        embedGeneration.setData(embeddings);
        if (responseObj.has(ZiaConstants.USAGE)) {
            embedGeneration.setUsage(new ZiaUsageImpl(responseObj.getJSONObject(ZiaConstants.USAGE)));
        }
        return embedGeneration;
    }
}
