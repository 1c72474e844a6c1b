package com.zoho.platformai.ai.model;

import com.zoho.platformai.ai.constants.OpenRouterConstants;
import com.zoho.platformai.ai.constants.PlatformAIConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holder the vendor parsers fill.
 */
public class TextGenerationImpl implements TextGeneration {

    private static final Logger LOGGER = Logger.getLogger(TextGenerationImpl.class.getName());

    private String id;
    private String object;
    private long createdTime;
    private String model;
    private boolean stream;
    private Usage usage;
    private List<Text> data;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    @Override
    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    @Override
    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public boolean isStream() {
        return stream;
    }

    public void setStream(boolean stream) {
        this.stream = stream;
    }

    @Override
    public Usage getUsage() {
        return usage;
    }

    public void setUsage(Usage usage) {
        this.usage = usage;
    }

    @Override
    public List<Text> getData() {
        return data;
    }

    public void setData(List<Text> data) {
        this.data = data;
    }

    /**
     * Joins a streamed reply from the chunks a vendor's stream parser wrote under "data": the
     * "messages" pieces (content, reasoning_content, tool_calls by index with their arguments
     * joined) in order, and the last id, model and finish reason (a FinishReason label). The usage
     * pieces are merged and read by the vendor's usage class.
     */
    public static TextGeneration fromStream(JSONArray chunks, Function<JSONObject, Usage> usageFn) {
        TextGenerationImpl generation = new TextGenerationImpl();
        StringBuilder content = new StringBuilder();
        StringBuilder reasoning = new StringBuilder();
        List<Tool> tools = new ArrayList<>();
        JSONObject usage = new JSONObject();
        // Stays "stop" when no chunk carries a finish reason.
        String finishReason = PlatformAIConstants.FinishReason.STOP.getLabel();
        for (int i = 0; i < chunks.length(); i++) {
            // Entries with no "data" object add nothing to the reply.
            JSONObject chunk = chunks.getJSONObject(i).optJSONObject("data");
            if (chunk == null) {
                continue;
            }
            // optString falls back to the value held so far, so the last chunk that names an id or
            // model wins, and chunks without one keep it.
            generation.setId(chunk.optString("id", generation.getId()));
            generation.setModel(chunk.optString("model", generation.getModel()));
            finishReason = chunk.optString("finish_reason", finishReason);
            // Later usage pieces overwrite earlier keys. For example, {input_tokens:10,
            // output_tokens:1} followed by {output_tokens:42} merges to {input_tokens:10,
            // output_tokens:42}.
            JSONObject usagePiece = chunk.optJSONObject("usage", new JSONObject());
            usagePiece.keySet().forEach(key -> usage.put(key, usagePiece.get(key)));
            for (Object m : chunk.optJSONArray("messages", new JSONArray())) {
                JSONObject message = (JSONObject) m;
                // optString gives "" for a missing key, so a piece without content or reasoning
                // appends nothing.
                content.append(message.optString("content"));
                reasoning.append(message.optString("reasoning_content"));
                for (Object c : message.optJSONArray("tool_calls", new JSONArray())) {
                    JSONObject call = (JSONObject) c;
                    // A tool call arrives in pieces under one index; gaps stay null and are dropped.
                    int index = call.optInt("index", tools.size());
                    // Pads the list with nulls up to the index; for example, index 2 on an empty
                    // list adds three slots.
                    while (tools.size() <= index) {
                        tools.add(null);
                    }
                    if (tools.get(index) == null) {
                        ToolImpl tool = new ToolImpl();
                        tool.setType("function");
                        tool.setFunction(new FunctionImpl());
                        tools.set(index, tool);
                    }
                    ToolImpl tool = (ToolImpl) tools.get(index);
                    FunctionImpl function = (FunctionImpl) tool.getFunction();
                    JSONObject fn = call.optJSONObject("function", new JSONObject());
                    // id and name keep their earlier value when a later piece omits them.
                    // Arguments are appended, e.g. "" + "{\"a\"" + ":1}" gives "{\"a\":1}".
                    tool.setId(call.optString("id", tool.getId()));
                    function.setName(fn.optString("name", function.getName()));
                    function.setArguments((function.getArguments() != null ? function.getArguments() : "") + fn.optString("arguments"));
                }
            }
        }
        // Removing the unfilled slots shifts the later tool calls down, so list positions need not
        // match the stream indexes.
        tools.removeIf(tool -> tool == null);
        TextImpl text = new TextImpl();
        text.setRole("assistant");
        // Empty text and reasoning become null, as in the non-stream parsers.
        text.setContent(content.length() > 0 ? content.toString() : null);
        text.setReasoning_content(reasoning.length() > 0 ? reasoning.toString() : null);
        text.setTool_calls(tools.isEmpty() ? null : tools);
        text.setFinish_reason(finishReason);
        generation.setObject("stream.chunk");
        generation.setStream(true);
        // usageFn is called only when some usage piece arrived; otherwise the usage is null.
        generation.setUsage(usage.isEmpty() ? null : usageFn.apply(usage));
        // A mutable list holding the single joined choice.
        generation.setData(new ArrayList<>(List.of(text)));
        return generation;
    }

    /**
     * Turns the lines of one stream event into chunks for a vendor's stream parser: each line that
     * holds a JSON record, with or without a "data:" prefix, goes through chunkFn, and each chunk
     * it gives is wrapped as {"data": chunk, "event": "generate"}. Other lines, such as "event:"
     * lines or the [DONE] marker, give nothing.
     *
     * @return the chunks, or null when no lines are given
     */
    public static JSONArray streamChunks(JSONArray eventsArr, Function<JSONObject, JSONObject> chunkFn) {
        // The whole event array, including any generated text, is logged at FINE.
        LOGGER.log(Level.FINE, "Events Array {0}", new Object[]{String.valueOf(eventsArr)});
        // Returns null, not an empty array, when there are no lines. Lines that all give nothing
        // return an empty array.
        if (eventsArr == null || eventsArr.isEmpty()) {
            return null;
        }
        JSONArray resultArr = new JSONArray();
        for (int i = 0; i < eventsArr.length(); i++) {
            // Only a leading "data:" is cut, so "data: {...}" and "{...}" both become "{...}".
            String line = eventsArr.optString(i).replaceFirst("^data:", "").trim();
            if (!line.startsWith("{")) {
                continue;
            }
            try {
                JSONObject chunk = chunkFn.apply(new JSONObject(line));
                if (chunk != null) {
                    // put changes the chunk chunkFn returned and returns that same object, so the
                    // chunk itself is tagged "stream.chunk".
                    resultArr.put(new JSONObject().put("data", chunk.put("object", "stream.chunk")).put("event", "generate"));
                }
            } catch (JSONException je) {
                // A malformed record is logged and skipped; the rest of the stream is still read.
                LOGGER.log(Level.SEVERE, "Exception parsing a stream record", je);
            }
        }
        return resultArr;
    }

    /**
     * The label of an OpenAI-style finish reason by OpenRouterConstants.FINISH_REASONS; a reason
     * it lacks is a stop.
     */
    public static String finishReason(String reason) {
        // String.valueOf turns a null reason into "null", which is looked up as that key and, if
        // absent from the map, gives stop.
        return OpenRouterConstants.FINISH_REASONS.getOrDefault(String.valueOf(reason), PlatformAIConstants.FinishReason.STOP).getLabel();
    }
}
