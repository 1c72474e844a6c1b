/*
 * Maps Ollama's OpenAI-style chat replies to TextGeneration. getResponse checks for errors and
 * then either joins a stored stream through the inherited fromStream or reads each choice's
 * message, reasoning and tool calls. processStreamChunk turns live events into chunks through the
 * inherited streamChunks, with streamChunk shaping each event. reasoning and the inherited
 * finishReason serve both paths, so a whole reply and a stream give the same thinking text and
 * finish labels.
 */
package com.zoho.platformai.ai.responseparser.ollama;

import com.zoho.platformai.ai.constants.OllamaConstants;
import com.zoho.platformai.ai.exception.AIException;
import com.zoho.platformai.ai.model.FunctionImpl;
import com.zoho.platformai.ai.model.Text;
import com.zoho.platformai.ai.model.TextGeneration;
import com.zoho.platformai.ai.model.TextGenerationImpl;
import com.zoho.platformai.ai.model.TextImpl;
import com.zoho.platformai.ai.model.Tool;
import com.zoho.platformai.ai.model.ToolImpl;
import com.zoho.platformai.ai.responseparser.openai.OpenAIUsageImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Maps Ollama's chat-completions replies, and their stream chunks, to {@link TextGeneration}.
 */
public class OllamaTextGenrationImpl extends TextGenerationImpl {

    /**
     * One text per choice, in choice order, with its tool calls and reasoning; a streamed reply
     * ({@code stream} with the {@code data} chunks) is joined from the chunks.
     */
    public static TextGeneration getResponse(HashMap<String, Object> responseMap, String aiVendor) throws AIException {
        OllamaUtil.checkError(responseMap);
        JSONObject responseObj = new JSONObject(String.valueOf(responseMap.get("response")));
        // Both conditions must hold: a reply with stream set but no data array is parsed as a
        // normal reply. The stream's usage is read with the same OpenAIUsageImpl as a whole reply.
        if (responseObj.optBoolean(OllamaConstants.STREAM) && responseObj.has(OllamaConstants.DATA)) {
            return fromStream(responseObj.getJSONArray(OllamaConstants.DATA), OpenAIUsageImpl::new);
        }
        OllamaTextGenrationImpl textGeneration = new OllamaTextGenrationImpl();
        // With the null defaults, a missing id, object or model stays null rather than becoming an
        // empty string. A missing created time gives 0.
        textGeneration.setId(responseObj.optString(OllamaConstants.ID, null));
        textGeneration.setObject(responseObj.optString(OllamaConstants.OBJECT, null));
        textGeneration.setCreatedTime(responseObj.optLong(OllamaConstants.CREATED));
        textGeneration.setModel(responseObj.optString(OllamaConstants.MODEL, null));
        if (responseObj.has(OllamaConstants.USAGE)) {
            textGeneration.setUsage(new OpenAIUsageImpl(responseObj.getJSONObject(OllamaConstants.USAGE)));
        }
        List<Text> texts = new ArrayList<>();
        // A reply without choices, or a choice without a message, throws a JSONException.
        for (Object c : responseObj.getJSONArray(OllamaConstants.CHOICES)) {
            JSONObject choice = (JSONObject) c;
            JSONObject message = choice.getJSONObject(OllamaConstants.MESSAGE);
            TextImpl text = new TextImpl();
            text.setRole(message.optString(OllamaConstants.ROLE, OllamaConstants.ASSISTANT));
            // A missing or JSON-null content stays null. This happens, for example, on a message
            // that only carries tool calls.
            text.setContent(message.optString(OllamaConstants.CONTENT, null));
            text.setReasoning_content(reasoning(message));
            List<Tool> tools = new ArrayList<>();
            for (Object t : message.optJSONArray(OllamaConstants.TOOL_CALLS, new JSONArray())) {
                JSONObject call = (JSONObject) t;
                // Each tool call must hold a function object. The call's type falls back to the
                // function constant.
                JSONObject fn = call.getJSONObject(OllamaConstants.FUNCTION);
                FunctionImpl function = new FunctionImpl();
                function.setName(fn.optString(OllamaConstants.NAME));
                function.setArguments(fn.optString(OllamaConstants.ARGUMENTS));
                ToolImpl tool = new ToolImpl();
                tool.setId(call.optString(OllamaConstants.ID));
                tool.setType(call.optString(OllamaConstants.TYPE, OllamaConstants.FUNCTION));
                tool.setFunction(function);
                tools.add(tool);
            }
            // An empty list is stored as null, so a message without tool calls has no tool_calls
            // at all.
            text.setTool_calls(tools.isEmpty() ? null : tools);
            text.setFinish_reason(finishReason(choice.optString(OllamaConstants.FINISH_REASON)));
            texts.add(text);
        }
        textGeneration.setData(texts);
        return textGeneration;
    }

    /**
     * Ollama names the thinking "reasoning"; "reasoning_content" is read when it is not there.
     */
    private static String reasoning(JSONObject message) {
        // For example, {"reasoning":"a","reasoning_content":"b"} gives "a". Only
        // "reasoning_content" gives "b", and neither gives null.
        return message.optString(OllamaConstants.REASONING, message.optString(OllamaConstants.REASONING_CONTENT, null));
    }

    /**
     * Turns the "data: " lines of one server-sent event into stream chunks (see
     * {@link TextGenerationImpl#streamChunks}): the first choice's delta (content, reasoning, tool
     * call pieces by index), its finish reason once given, and the usage of the last chunk.
     */
    public static JSONArray processStreamChunk(JSONArray eventsArr) {
        return streamChunks(eventsArr, OllamaTextGenrationImpl::streamChunk);
    }

    private static JSONObject streamChunk(JSONObject dataObj) {
        // Every chunk carries the id and model. putOpt leaves usage out when the event has none.
        JSONObject chunk = new JSONObject().put(OllamaConstants.ID, dataObj.optString(OllamaConstants.ID))
                .put(OllamaConstants.MODEL, dataObj.optString(OllamaConstants.MODEL))
                .putOpt(OllamaConstants.USAGE, dataObj.optJSONObject(OllamaConstants.USAGE));
        // Only the first choice is read. An event without choices yields a chunk with just id,
        // model and usage.
        JSONObject choice = dataObj.optJSONArray(OllamaConstants.CHOICES, new JSONArray()).optJSONObject(0);
        if (choice != null) {
            JSONObject delta = choice.optJSONObject(OllamaConstants.DELTA, new JSONObject());
            // An empty content delta becomes null so putOpt drops it. Otherwise "" alone would
            // make the message non-empty. Reasoning is always written as reasoning_content,
            // whichever key it came from.
            JSONObject message = new JSONObject()
                    .putOpt(OllamaConstants.CONTENT, delta.optString(OllamaConstants.CONTENT, "").isEmpty() ? null : delta.getString(OllamaConstants.CONTENT))
                    .putOpt(OllamaConstants.REASONING_CONTENT, reasoning(delta))
                    .putOpt(OllamaConstants.TOOL_CALLS, delta.optJSONArray(OllamaConstants.TOOL_CALLS));
            // A message entry is added only when content, reasoning or tool calls came. Its index
            // is always 0, since only the first choice is read.
            if (!message.isEmpty()) {
                chunk.put("messages", new JSONArray().put(message.put(OllamaConstants.INDEX, 0)));
            }
            // isNull is true both for a missing key and for JSON null, so the finish reason
            // appears only on the event that gives one.
            if (!choice.isNull(OllamaConstants.FINISH_REASON)) {
                chunk.put(OllamaConstants.FINISH_REASON, finishReason(choice.optString(OllamaConstants.FINISH_REASON)));
            }
        }
        return chunk;
    }
}
