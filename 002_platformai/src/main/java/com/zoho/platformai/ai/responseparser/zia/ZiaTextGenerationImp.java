/*
 * Maps Zia replies to TextGeneration. getResponse runs the error check and chooses between the
 * inherited fromStream, for a stored stream, and parse. It then fills in the model from the
 * reading when the reply names none. parse prefers choices, then responses, then a single
 * response, and builds each entry through text. getTranslationResponse makes one text per
 * sentence. processStreamChunk feeds live stream records, shaped by streamChunk, to the inherited
 * streamChunks.
 */
package com.zoho.platformai.ai.responseparser.zia;

import com.zoho.platformai.ai.constants.PlatformAIConstants;
import com.zoho.platformai.ai.constants.ZiaConstants;
import com.zoho.platformai.ai.exception.AIException;
import com.zoho.platformai.ai.model.FunctionImpl;
import com.zoho.platformai.ai.model.Reading;
import com.zoho.platformai.ai.model.Text;
import com.zoho.platformai.ai.model.TextGeneration;
import com.zoho.platformai.ai.model.TextGenerationImpl;
import com.zoho.platformai.ai.model.TextImpl;
import com.zoho.platformai.ai.model.ToolImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Maps Zia replies to {@link TextGeneration}. A task's reply carries its result under "response"
 * (text, or the JSON of a structured result such as insights), several completions under
 * "responses", a chat reply "choices"; a function call comes as {"function_call": {"name",
 * "parameters"}} under "response". Streams are lines of {"response", "done", "done_reason"}.
 */
public class ZiaTextGenerationImp extends TextGenerationImpl {

    /**
     * The reading gives the model when the reply names none.
     */
    public static TextGeneration getResponse(HashMap<String, Object> responseMap, Reading reading) throws AIException {
        // Besides HTTP errors, this also throws when the reply's status is Failure or Failed.
        ZiaUtil.checkError(responseMap);
        JSONObject responseObj = new JSONObject(String.valueOf(responseMap.get("response")));
        // A stored stream is taken only when stream is true and data is present. Its usage is read
        // with ZiaUsageImpl, as in parse.
        TextGenerationImpl textGeneration = responseObj.optBoolean(ZiaConstants.STREAM) && responseObj.has(ZiaConstants.DATA)
                ? (TextGenerationImpl) fromStream(responseObj.getJSONArray(ZiaConstants.DATA), ZiaUsageImpl::new)
                : parse(responseObj);
        // An empty model name counts as missing, as does the null parse leaves when the reply has
        // no model.
        if (textGeneration.getModel() == null || textGeneration.getModel().isEmpty()) {
            textGeneration.setModel(reading.getModel());
        }
        return textGeneration;
    }

    private static TextGenerationImpl parse(JSONObject responseObj) {
        ZiaTextGenerationImp textGeneration = new ZiaTextGenerationImp();
        textGeneration.setId(responseObj.optString(ZiaConstants.REQUEST_ID, null));
        textGeneration.setModel(responseObj.optString(ZiaConstants.MODEL, null));
        textGeneration.setCreatedTime(responseObj.optLong(ZiaConstants.CREATED_TIME));
        if (responseObj.has(ZiaConstants.USAGE)) {
            textGeneration.setUsage(new ZiaUsageImpl(responseObj.getJSONObject(ZiaConstants.USAGE)));
        }
        List<Text> texts = new ArrayList<>();
        // When choices is present, response and responses are ignored.
        if (responseObj.has(ZiaConstants.CHOICES)) {
            for (Object c : responseObj.getJSONArray(ZiaConstants.CHOICES)) {
                JSONObject choice = (JSONObject) c;
                JSONObject message = choice.getJSONObject("message");
                // A choice without a message throws. A missing content or role becomes "", not
                // null.
                texts.add(text(message.optString(ZiaConstants.CONTENT), message.optString(ZiaConstants.ROLE), choice.optString(ZiaConstants.FINISH_REASON)));
            }
        } else {
            // Without a responses array, the single response is wrapped in a one-element array.
            // When response is also absent, that element is null, and the loop gives it null
            // content.
            JSONArray responses = responseObj.optJSONArray(ZiaConstants.RESPONSES, new JSONArray().put(responseObj.opt(ZiaConstants.RESPONSE)));
            // done_reason wins over finish_reason. With neither, "" goes to finishReason. One
            // reason is shared by every response.
            String doneReason = responseObj.optString(ZiaConstants.DONE_REASON, responseObj.optString(ZiaConstants.FINISH_REASON));
            for (Object response : responses) {
                JSONObject call = response instanceof JSONObject ? ((JSONObject) response).optJSONObject(ZiaConstants.FUNCTION_CALLING) : null;
                // A string, or an object without function_call such as a structured insights
                // result, becomes content through String.valueOf; an object gives its JSON text. A
                // function call leaves content null.
                TextImpl text = text(call == null && response != null ? String.valueOf(response) : null, ZiaConstants.ASSISTANT, doneReason);
                if (call != null) {
                    FunctionImpl function = new FunctionImpl();
                    function.setName(call.optString(ZiaConstants.NAME));
                    // The parameters object is passed on as JSON text, and "{}" is used when it is
                    // missing.
                    function.setArguments(call.optJSONObject(ZiaConstants.PARAMETERS, new JSONObject()).toString());
                    ToolImpl tool = new ToolImpl();
                    tool.setType(ZiaConstants.FUNCTION);
                    tool.setFunction(function);
                    text.setTool_calls(new ArrayList<>(List.of(tool)));
                    // A function call overrides the reply's done reason with the tool-calls label.
                    text.setFinish_reason(PlatformAIConstants.FinishReason.TOOL_CALLS.getLabel());
                }
                texts.add(text);
            }
        }
        textGeneration.setData(texts);
        return textGeneration;
    }

    private static TextImpl text(String content, String role, String finishReason) {
        TextImpl text = new TextImpl();
        text.setContent(content);
        text.setRole(role);
        // Every path passes the raw reason through the inherited finishReason, so all entries
        // carry the same labels.
        text.setFinish_reason(finishReason(finishReason));
        return text;
    }

    /**
     * A translation reply gives one text per translated sentence, under "translation" →
     * "sentences".
     */
    public static TextGeneration getTranslationResponse(HashMap<String, Object> responseMap, Reading reading) throws AIException {
        ZiaUtil.checkError(responseMap);
        JSONObject responseObj = new JSONObject(String.valueOf(responseMap.get("response")));
        List<Text> texts = new ArrayList<>();
        // A reply without translation or sentences throws a JSONException. The result has no usage
        // or created time, and its model always comes from the reading.
        for (Object sentence : responseObj.getJSONObject(ZiaConstants.TRANSLATION).getJSONArray(ZiaConstants.SENTENCES)) {
            texts.add(text(String.valueOf(sentence), ZiaConstants.ASSISTANT, ZiaConstants.STOP));
        }
        ZiaTextGenerationImp textGeneration = new ZiaTextGenerationImp();
        textGeneration.setId(responseObj.optString(ZiaConstants.REQUEST_ID, null));
        textGeneration.setModel(reading.getModel());
        textGeneration.setData(texts);
        return textGeneration;
    }

    /**
     * Turns stream lines, JSON records with or without a "data: " prefix, into chunks (see
     * {@link TextGenerationImpl#streamChunks}): the "response" piece, and on the last record
     * ("done") the finish reason and usage.
     */
    public static JSONArray processStreamChunk(JSONArray eventsArr) {
        return streamChunks(eventsArr, ZiaTextGenerationImp::streamChunk);
    }

    private static JSONObject streamChunk(JSONObject record) {
        // putOpt with a null model leaves the key out when the record names none.
        JSONObject chunk = new JSONObject().putOpt(ZiaConstants.MODEL, record.optString(ZiaConstants.MODEL, null));
        String piece = record.optString(ZiaConstants.RESPONSE);
        // An empty piece adds no message. For example, a final done record with an empty response
        // carries only the finish reason and usage.
        if (!piece.isEmpty()) {
            chunk.put("messages", new JSONArray().put(new JSONObject().put(ZiaConstants.CONTENT, piece).put(ZiaConstants.INDEX, 0)));
        }
        // Only the record marked done gives the finish reason and usage. A missing done_reason
        // passes "" to finishReason.
        if (record.optBoolean(ZiaConstants.DONE)) {
            chunk.put(ZiaConstants.FINISH_REASON, finishReason(record.optString(ZiaConstants.DONE_REASON)));
            chunk.putOpt(ZiaConstants.USAGE, record.optJSONObject(ZiaConstants.USAGE));
        }
        return chunk;
    }
}
