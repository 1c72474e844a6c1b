package com.zoho.platformai.ai.responseparser.zia;

import com.zoho.platformai.ai.constants.ZiaConstants;
import com.zoho.platformai.ai.exception.AIException;
import com.zoho.platformai.ai.model.ReRankGeneration;
import com.zoho.platformai.ai.model.Reading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The ranking Zia gives under "data", best first, as {"index", "score"} over the documents sent.
 * Only documents with a "type" entry are sent, so each index is mapped back to the document's
 * position in the reading.
 */
public class ZiaReRankGenerationImpl implements ReRankGeneration {

    /**
     * Kept in step with scores: the same position in both lists is one ranked document.
     */
    private final List<Integer> indexes = new ArrayList<>();
    private final List<Double> scores = new ArrayList<>();

    @Override
    public List<Integer> getIndexes() {
        return indexes;
    }

    @Override
    public List<Double> getScores() {
        return scores;
    }

    public static ReRankGeneration getResponse(HashMap<String, Object> responseMap, Reading reading) throws AIException {
        ZiaUtil.checkError(responseMap);
        JSONObject responseObj = new JSONObject(String.valueOf(responseMap.get("response")));
        // Reading positions of the sent documents, in order. If only documents 0 and 2 have
        // "type", sent is [0, 2].
        List<Integer> sent = new ArrayList<>();
        for (int i = 0; i < reading.getDocuments().size(); i++) {
            if (reading.getDocuments().get(i).containsKey(ZiaConstants.TYPE)) {
                sent.add(i);
            }
        }
        ZiaReRankGenerationImpl reRankGeneration = new ZiaReRankGenerationImpl();
        for (Object o : responseObj.getJSONArray(ZiaConstants.DATA)) {
            JSONObject ranked = (JSONObject) o;
            // Zia's index counts only the sent documents, so in that example index 1 maps to
            // position 2. An index past the sent ones throws IndexOutOfBoundsException.
            reRankGeneration.indexes.add(sent.get(ranked.getInt(ZiaConstants.INDEX)));
            reRankGeneration.scores.add(ranked.getDouble(ZiaConstants.SCORE));
        }
        return reRankGeneration;
    }
}
