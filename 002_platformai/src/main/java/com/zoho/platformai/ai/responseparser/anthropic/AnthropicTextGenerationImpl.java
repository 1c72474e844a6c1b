/*
 * Converts Anthropic replies, given as a map whose "response" entry holds the JSON body as text,
 * into TextGeneration objects. getResponse builds one choice from a whole reply, or hands a
 * streamed reply's chunks to the inherited fromStream. processStreamChunk turns each server-sent
 * event into a chunk of the shape fromStream reads. Both paths map stop reasons through
 * fromStopReason, so whole and streamed replies report the same finish labels. Tool call pieces
 * keep Anthropic's content block index, and fromStream uses that index to merge them.
 */
package com.zoho.platformai.ai.responseparser.anthropic;

import com.zoho.platformai.ai.constants.AnthropicConstants;
import com.zoho.platformai.ai.constants.PlatformAIConstants;
import com.zoho.platformai.ai.exception.AIException;
import com.zoho.platformai.ai.model.FunctionImpl;
import com.zoho.platformai.ai.model.Text;
import com.zoho.platformai.ai.model.TextGeneration;
import com.zoho.platformai.ai.model.TextGenerationImpl;
import com.zoho.platformai.ai.model.TextImpl;
import com.zoho.platformai.ai.model.Tool;
import com.zoho.platformai.ai.model.ToolImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Maps Anthropic Messages and text-completion replies, and their event streams, to
 * {@link TextGeneration}.
 */
public class AnthropicTextGenerationImpl extends TextGenerationImpl {

    /**
     * A Messages reply gives one choice: its text blocks joined, thinking blocks as reasoning,
     * tool_use blocks as tool calls; a completion reply gives its completion text. A streamed reply
     * ({@code stream} with the {@code data} chunks) is joined from the chunks.
     */
    public static TextGeneration getResponse(HashMap<String, Object> responseMap, String aiVendor) throws AIException {
        // Runs first, so an error reply throws before any parsing. A missing "response" entry
        // becomes the text "null", which the JSONObject constructor rejects with a JSONException.
        AnthropicUtil.checkError(responseMap, aiVendor);
        JSONObject responseObj = new JSONObject(String.valueOf(responseMap.get("response")));
        // Both conditions are needed; a stream flag without data falls through and builds a choice
        // from whatever top-level keys exist.
        if (responseObj.optBoolean(AnthropicConstants.STREAM) && responseObj.has(AnthropicConstants.DATA)) {
            return fromStream(responseObj.getJSONArray(AnthropicConstants.DATA), AnthropicUsageImpl::new);
        }
        AnthropicTextGenerationImpl textGeneration = new AnthropicTextGenerationImpl();
        // A null default keeps absent fields null rather than turning them into empty strings.
        textGeneration.setId(responseObj.optString(AnthropicConstants.ID, null));
        textGeneration.setObject(responseObj.optString(AnthropicConstants.TYPE, null));
        textGeneration.setModel(responseObj.optString(AnthropicConstants.MODEL, null));
        if (responseObj.has(AnthropicConstants.USAGE)) {
            textGeneration.setUsage(new AnthropicUsageImpl(responseObj.getJSONObject(AnthropicConstants.USAGE)));
        }

        // Seeding with the top-level completion covers text-completion replies. Messages replies
        // lack that key, so optString gives "" and only the text blocks below fill the builder.
        StringBuilder content = new StringBuilder(responseObj.optString(AnthropicConstants.COMPLETION));
        StringBuilder reasoning = new StringBuilder();
        List<Tool> tools = new ArrayList<>();
        for (Object b : responseObj.optJSONArray(AnthropicConstants.CONTENT, new JSONArray())) {
            JSONObject block = (JSONObject) b;
            String type = block.optString(AnthropicConstants.TYPE);
            if (AnthropicConstants.TEXT.equals(type)) {
                // Text blocks are joined with no separator: "Hello" and " world" give "Hello
                // world". Blocks of any other type are skipped.
                content.append(block.optString(AnthropicConstants.TEXT));
            } else if (AnthropicConstants.THINKING.equals(type)) {
                reasoning.append(block.optString(AnthropicConstants.THINKING));
            } else if (AnthropicConstants.TOOL_USE.equals(type)) {
                FunctionImpl function = new FunctionImpl();
                function.setName(block.optString(AnthropicConstants.NAME));
                // The input object is written back as a JSON string because Function arguments are
                // strings; a missing input becomes "{}".
                function.setArguments(block.optJSONObject(AnthropicConstants.INPUT, new JSONObject()).toString());
                ToolImpl tool = new ToolImpl();
                tool.setId(block.optString(AnthropicConstants.ID));
                tool.setType(AnthropicConstants.FUNCTION);
                tool.setFunction(function);
                tools.add(tool);
            }
        }
        TextImpl text = new TextImpl();
        // Completion replies carry no role, so they fall back to the assistant role.
        text.setRole(responseObj.optString(AnthropicConstants.ROLE, AnthropicConstants.ASSISTANT));
        // Empty builders and an empty tool list become null, so callers test for absence rather
        // than for empty values.
        text.setContent(content.length() > 0 ? content.toString() : null);
        text.setReasoning_content(reasoning.length() > 0 ? reasoning.toString() : null);
        text.setTool_calls(tools.isEmpty() ? null : tools);
        // optString gives "" for an absent or JSON-null stop_reason, which fromStopReason maps to
        // stop.
        text.setFinish_reason(fromStopReason(responseObj.optString(AnthropicConstants.STOP_REASON)));
        List<Text> texts = new ArrayList<>();
        texts.add(text);
        textGeneration.setData(texts);
        return textGeneration;
    }

    /**
     * Unknown or missing stop reasons (such as pause_turn) count as a normal stop.
     */
    private static String fromStopReason(String stopReason) {
        // A String switch throws NullPointerException on null; every caller here passes an
        // optString result, which is never null.
        switch (stopReason) {
            case AnthropicConstants.MAX_TOKENS:
            case AnthropicConstants.MODEL_CONTEXT_WINDOW_EXCEEDED:
                return PlatformAIConstants.FinishReason.MAXTOKENS.getLabel();
            case AnthropicConstants.TOOL_USE:
                return PlatformAIConstants.FinishReason.TOOL_CALLS.getLabel();
            case AnthropicConstants.REFUSAL:
                return PlatformAIConstants.FinishReason.CONTENT_FILTER.getLabel();
            default:
                return PlatformAIConstants.FinishReason.STOP.getLabel();
        }
    }

    /**
     * Turns the lines of one server-sent event into stream chunks (see
     * {@link TextGenerationImpl#streamChunks}): message_start gives the id, model and input usage;
     * content_block_start and content_block_delta give text, thinking and tool call pieces (a tool
     * call's input arrives as partial JSON under its block index); message_delta gives the finish
     * reason and output usage; a text-completion event gives its completion piece. Pings and stop
     * events give nothing.
     */
    public static JSONArray processStreamChunk(JSONArray eventsArr) {
        return streamChunks(eventsArr, AnthropicTextGenerationImpl::streamChunk);
    }

    private static JSONObject streamChunk(JSONObject event) {
        JSONObject chunk = new JSONObject();
        JSONObject message = new JSONObject();
        // optInt gives 0 when the event has no index, as with message_start; only the block events
        // use the value.
        int index = event.optInt(AnthropicConstants.INDEX);
        switch (event.optString(AnthropicConstants.TYPE)) {
            case AnthropicConstants.MESSAGE_START:
                // Throws a JSONException if the message is missing; streamChunks catches it and
                // skips this record.
                JSONObject started = event.getJSONObject(AnthropicConstants.MESSAGE);
                chunk.put(AnthropicConstants.ID, started.optString(AnthropicConstants.ID));
                chunk.put(AnthropicConstants.MODEL, started.optString(AnthropicConstants.MODEL));
                // putOpt skips null, so a start event without usage adds no usage key for
                // fromStream to merge.
                chunk.putOpt(AnthropicConstants.USAGE, started.optJSONObject(AnthropicConstants.USAGE));
                break;
            case AnthropicConstants.CONTENT_BLOCK_START:
                JSONObject block = event.getJSONObject(AnthropicConstants.CONTENT_BLOCK);
                if (AnthropicConstants.TOOL_USE.equals(block.optString(AnthropicConstants.TYPE))) {
                    // Opens the call with its id, name and empty arguments at the block index.
                    // Later input_json_delta pieces share that index, so fromStream appends them:
                    // pieces {"city": and "Paris"} give {"city":"Paris"}. If a text block holds
                    // index 0 and the tool is at 1, fromStream pads slot 0 with null and then
                    // drops it.
                    message.put(AnthropicConstants.TOOL_CALLS, toolCall(index, block.optString(AnthropicConstants.ID), block.optString(AnthropicConstants.NAME), ""));
                }
                // putText drops empty strings, so a block start with no initial text adds nothing
                // here.
                putText(message, AnthropicConstants.CONTENT, block.optString(AnthropicConstants.TEXT));
                putText(message, "reasoning_content", block.optString(AnthropicConstants.THINKING));
                break;
            case AnthropicConstants.CONTENT_BLOCK_DELTA:
                JSONObject delta = event.getJSONObject(AnthropicConstants.DELTA);
                String deltaType = delta.optString(AnthropicConstants.TYPE);
                if (AnthropicConstants.INPUT_JSON_DELTA.equals(deltaType)) {
                    message.put(AnthropicConstants.TOOL_CALLS, toolCall(index, null, null, delta.optString(AnthropicConstants.PARTIAL_JSON)));
                }
                // Null for a non-matching delta type makes putText add nothing, so a delta of
                // another type leaves message empty.
                putText(message, AnthropicConstants.CONTENT, AnthropicConstants.TEXT_DELTA.equals(deltaType) ? delta.optString(AnthropicConstants.TEXT) : null);
                putText(message, "reasoning_content", AnthropicConstants.THINKING_DELTA.equals(deltaType) ? delta.optString(AnthropicConstants.THINKING) : null);
                break;
            case AnthropicConstants.MESSAGE_DELTA:
                // Usage keys are merged in fromStream with later values winning, so
                // {"input_tokens":10} from message_start and {"output_tokens":25} from here
                // combine into one usage object.
                chunk.put("finish_reason", fromStopReason(event.getJSONObject(AnthropicConstants.DELTA).optString(AnthropicConstants.STOP_REASON)));
                chunk.putOpt(AnthropicConstants.USAGE, event.optJSONObject(AnthropicConstants.USAGE));
                break;
            case AnthropicConstants.COMPLETION:
                putText(message, AnthropicConstants.CONTENT, event.optString(AnthropicConstants.COMPLETION));
                // isNull is true for an absent key or JSON null, so only an event that carries a
                // stop reason changes fromStream's running finish reason, which starts as stop.
                if (!event.isNull(AnthropicConstants.STOP_REASON)) {
                    chunk.put("finish_reason", fromStopReason(event.optString(AnthropicConstants.STOP_REASON)));
                }
                // The null default together with putOpt adds a model only when the event names
                // one.
                chunk.putOpt(AnthropicConstants.MODEL, event.optString(AnthropicConstants.MODEL, null));
                break;
            default:
                // Returning null makes streamChunks emit no chunk for this line.
                return null;
        }
        if (!message.isEmpty()) {
            // Text and tool pieces are wrapped in a one-element messages array, the shape
            // fromStream reads; the tool's own block index stays inside tool_calls.
            chunk.put(AnthropicConstants.MESSAGES, new JSONArray().put(message.put(AnthropicConstants.INDEX, 0)));
        }
        // An event that set nothing, such as a text block start with empty text, gives null, so no
        // empty chunk is emitted.
        return chunk.isEmpty() ? null : chunk;
    }

    private static void putText(JSONObject message, String key, String text) {
        if (text != null && !text.isEmpty()) {
            message.put(key, text);
        }
    }

    private static JSONArray toolCall(int index, String id, String name, String arguments) {
        // Arguments are always written, "" at a block start, while putOpt leaves name and id out
        // of deltas, so fromStream keeps the values from the start event.
        JSONObject function = new JSONObject().putOpt(AnthropicConstants.NAME, name).put(AnthropicConstants.ARGUMENTS, arguments);
        return new JSONArray().put(new JSONObject().put(AnthropicConstants.INDEX, index).putOpt(AnthropicConstants.ID, id)
                .put(AnthropicConstants.TYPE, AnthropicConstants.FUNCTION).put(AnthropicConstants.FUNCTION, function));
    }
}
