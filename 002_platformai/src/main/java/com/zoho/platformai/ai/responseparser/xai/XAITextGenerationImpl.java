/*
 * Converts provider chat output into the platform's TextGeneration model along two paths.
 * processStreamChunk turns raw SSE lines into stream containers that hold either normalized
 * "messages" deltas or a final completed payload. getResponse sends a body flagged "stream": true
 * that has a "data" array of such containers to buildTextGenerationFromStreamData for merging, and
 * sends any other body straight to buildTextGenerationFromResponsesObject. Both builders produce a
 * single assistant Text carrying concatenated content, reasoning, tool calls and a finish reason
 * mapped to the platform constants. getResponse runs the error check before parsing.
 */
package com.zoho.platformai.ai.responseparser.xai;

import com.zoho.platformai.ai.constants.PlatformAIConstants;
import com.zoho.platformai.ai.exception.AIException;
import com.zoho.platformai.ai.model.FunctionImpl;
import com.zoho.platformai.ai.model.Text;
import com.zoho.platformai.ai.model.TextGeneration;
import com.zoho.platformai.ai.model.TextGenerationImpl;
import com.zoho.platformai.ai.model.Tool;
import com.zoho.platformai.ai.model.ToolImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps xAI Responses API (and passthrough stream) payloads to {@link TextGeneration}.
 */
public class XAITextGenerationImpl extends TextGenerationImpl {

    private static final Logger LOGGER = Logger.getLogger(XAITextGenerationImpl.class.getName());

    /**
     * Builds a {@link TextGeneration} from an xAI response. For streams carrying a {@code data} array, aggregates
     * the chunks; otherwise uses {@link #buildTextGenerationFromResponsesObject(JSONObject, boolean)}.
     */
    public static TextGeneration getResponse(HashMap<String, Object> responseMap) throws AIException {
        // Runs first, so error bodies and failing statuses throw before this method parses
        // anything.
        XAIUtil.checkError(responseMap);
        JSONObject responseObj = new JSONObject(String.valueOf(responseMap.get("response")));
        // Both conditions are required: a body flagged as a stream but lacking "data" is parsed as
        // a plain response, which still marks the result as a stream through its own flag.
        if (responseObj.optBoolean("stream", false) && responseObj.has("data")) {
            return buildTextGenerationFromStreamData(responseObj);
        }
        return buildTextGenerationFromResponsesObject(responseObj, false);
    }

    /**
     * Parses xAI Responses API SSE events into an array of stream containers. Incremental events carry
     * {@code messages} (content, role or tool call deltas); {@code response.completed} carries {@code usage},
     * {@code output}, {@code finish_reason} and {@code model}.
     *
     * @param eventsArr raw SSE lines
     * @return the stream containers, or {@code null} when no events are given
     */
    public static JSONArray processStreamChunk(JSONArray eventsArr) {
        LOGGER.log(Level.FINE, "xAI Responses Events Array {0}", new Object[]{String.valueOf(eventsArr)});
        // Missing or empty input returns null, but input whose lines are all skipped returns an
        // empty array.
        if (eventsArr == null || eventsArr.isEmpty()) {
            return null;
        }
        JSONArray resultArr = new JSONArray();
        for (int i = 0; i < eventsArr.length(); i++) {
            String line = eventsArr.optString(i);
            // Only SSE data lines are used; event-name lines, comments and blank lines are
            // dropped.
            if (line == null || !line.startsWith("data: ")) {
                continue;
            }
            // The prefix is removed and surrounding whitespace trimmed, so "data:  {...}  "
            // becomes "{...}".
            String data = line.replaceFirst("data: ", "").trim();
            // Payloads that are not a single-line JSON object are skipped rather than parsed.
            if (!data.startsWith("{") || !data.endsWith("}")) {
                continue;
            }
            try {
                JSONObject dataObj = new JSONObject(data);
                String type = dataObj.optString("type", "");

                // A text delta becomes a one-message chunk with only content and the output index;
                // an empty delta emits nothing.
                if ("response.output_text.delta".equals(type)) {
                    String delta = dataObj.optString("delta", "");
                    if (!delta.isEmpty()) {
                        JSONObject message = new JSONObject();
                        message.put("content", delta);
                        message.put("index", dataObj.optInt("output_index", 0));
                        JSONObject resultObj = new JSONObject();
                        resultObj.put("messages", new JSONArray().put(message));
                        resultObj.put("object", "stream.chunk");
                        resultArr.put(buildStreamContainer(resultObj, true));
                    }
                } else if ("response.function_call_arguments.delta".equals(type)) {
                    String delta = dataObj.optString("delta", "");
                    JSONObject toolCall = new JSONObject();
                    toolCall.put("index", dataObj.optInt("output_index", 0));
                    toolCall.put("type", "function");
                    JSONObject function = new JSONObject();
                    function.put("arguments", delta);
                    toolCall.put("function", function);
                    JSONObject message = new JSONObject();
                    message.put("tool_calls", new JSONArray().put(toolCall));
                    message.put("index", 0);
                    JSONObject resultObj = new JSONObject();
                    resultObj.put("messages", new JSONArray().put(message));
                    resultObj.put("object", "stream.chunk");
                    resultArr.put(buildStreamContainer(resultObj, true));
                } else if ("response.output_item.added".equals(type)) {
                    JSONObject item = dataObj.optJSONObject("item");
                    if (item != null) {
                        String itemType = item.optString("type");
                        int outputIndex = dataObj.optInt("output_index", 0);
                        if ("message".equals(itemType)) {
                            JSONObject message = new JSONObject();
                            message.put("role", item.optString("role", "assistant"));
                            message.put("index", outputIndex);
                            JSONObject resultObj = new JSONObject();
                            resultObj.put("messages", new JSONArray().put(message));
                            resultObj.put("object", "stream.chunk");
                            resultArr.put(buildStreamContainer(resultObj, true));
                        } else if ("function_call".equals(itemType)) {
                            JSONObject toolCall = new JSONObject();
                            toolCall.put("index", outputIndex);
                            toolCall.put("type", "function");
                            if (item.has("call_id")) {
                                toolCall.put("id", item.getString("call_id"));
                            } else if (item.has("id")) {
                                toolCall.put("id", item.getString("id"));
                            }
                            JSONObject function = new JSONObject();
                            if (item.has("name")) {
                                function.put("name", item.getString("name"));
                            }
                            function.put("arguments", item.optString("arguments", ""));
                            toolCall.put("function", function);
                            JSONObject message = new JSONObject();
                            message.put("role", "assistant");
                            message.put("tool_calls", new JSONArray().put(toolCall));
                            message.put("index", 0);
                            JSONObject resultObj = new JSONObject();
                            resultObj.put("messages", new JSONArray().put(message));
                            resultObj.put("object", "stream.chunk");
                            resultArr.put(buildStreamContainer(resultObj, true));
                        }
                    }
                } else if ("response.completed".equals(type)) {
                    JSONObject response = dataObj.optJSONObject("response");
                    if (response == null) {
                        response = dataObj.optJSONObject("response");
                    }
                    if (response != null) {
                        JSONObject resultObj = new JSONObject();
                        JSONObject usage = response.optJSONObject("usage");
                        // Counts are copied both at the top level and under ai_stats; missing
                        // counts become 0 and missing input_tokens_details becomes an empty
                        // object.
                        if (usage != null) {
                            JSONObject usageObj = new JSONObject();
                            int inputTokens = usage.optInt("input_tokens", 0);
                            int outputTokens = usage.optInt("output_tokens", 0);
                            int totalTokens = usage.optInt("total_tokens", 0);
                            usageObj.put("input_tokens", inputTokens);
                            usageObj.put("output_tokens", outputTokens);
                            usageObj.put("total_tokens", totalTokens);
                            JSONObject aiStats = new JSONObject();
                            aiStats.put("input_tokens", inputTokens);
                            aiStats.put("output_tokens", outputTokens);
                            aiStats.put("total_tokens", totalTokens);
                            usageObj.put("ai_stats", aiStats);
                            JSONObject inputTokenDetails = usage.optJSONObject("input_tokens_details");
                            usageObj.put("input_tokens_details", inputTokenDetails != null ? inputTokenDetails : new JSONObject());
                            resultObj.put("usage", usageObj);
                        }
                        String status = response.optString("status", "completed");
                        // Status "incomplete" gives "length" and any other status "stop"; any
                        // function_call item in output then overrides either with "tool_calls",
                        // e.g. status incomplete plus one function_call yields "tool_calls".
                        String finishReason = "incomplete".equals(status) ? "length" : "stop";
                        JSONArray output = response.optJSONArray("output");
                        if (output != null) {
                            for (int k = 0; k < output.length(); k++) {
                                if ("function_call".equals(output.getJSONObject(k).optString("type"))) {
                                    finishReason = "tool_calls";
                                    break;
                                }
                            }
                            resultObj.put("output", output);
                        }
                        resultObj.put("finish_reason", finishReason);
                        resultObj.put("index", 0);
                        if (response.has("model")) {
                            resultObj.put("model", response.getString("model"));
                        }
                        resultObj.put("object", "stream.chunk");
                        // Passing false puts the payload only under metadata.
                        resultArr.put(buildStreamContainer(resultObj, false));
                    }
                }
            } catch (JSONException je) {
                LOGGER.log(Level.SEVERE, "Exception parsing xAI Responses stream event", je);
            }
        }
        LOGGER.log(Level.FINE, "xAI Responses Result Array {0}", new Object[]{String.valueOf(resultArr)});
        return resultArr;
    }

    /**
     * Wraps a stream payload under {@code metadata}, and also under {@code data} when {@code includeData} is set.
     */
    private static JSONObject buildStreamContainer(JSONObject resultObj, boolean includeData) {
        JSONObject containerObj = new JSONObject();
        if (includeData) {
            containerObj.put("data", resultObj);
        }
        containerObj.put("metadata", resultObj);
        containerObj.put("event", "generate");
        return containerObj;
    }

    /**
     * Assembles the chunks of a streamed response ({@code data} array of stream containers) into one
     * {@link TextGeneration}, or uses the {@code output} of a completed chunk when present.
     */
    private static TextGeneration buildTextGenerationFromStreamData(JSONObject streamResponseObj) {
        // The accumulators span all containers; model, usage and finish reason keep the last value
        // seen.
        JSONArray responseArr = streamResponseObj.optJSONArray("data");
        StringBuilder textContent = new StringBuilder();
        StringBuilder reasoningContent = new StringBuilder();
        List<Tool> toolsList = new ArrayList<>();
        String model = null;
        String finishReason = PlatformAIConstants.FinishReason.STOP.getLabel();
        JSONObject usageObj = null;

        if (responseArr != null) {
            for (int i = 0; i < responseArr.length(); i++) {
                JSONObject streamObj = responseArr.optJSONObject(i);
                if (streamObj == null) {
                    continue;
                }
                // "data" is preferred over "metadata", so incremental chunks are read from "data"
                // and the completed chunk, which has only "metadata", from "metadata".
                JSONObject tempObj = streamObj.has("data") ? streamObj.getJSONObject("data")
                        : (streamObj.has("metadata") ? streamObj.getJSONObject("metadata") : new JSONObject());

                if (tempObj.has("model")) {
                    model = tempObj.optString("model");
                }
                if (tempObj.has("usage")) {
                    usageObj = tempObj.getJSONObject("usage");
                }
                // Maps the normalized reason back to platform labels: "length" to MAXTOKENS,
                // "tool_calls" to TOOL_CALLS, anything else to STOP.
                if (tempObj.has("finish_reason")) {
                    String fr = tempObj.optString("finish_reason");
                    if ("length".equals(fr)) {
                        finishReason = PlatformAIConstants.FinishReason.MAXTOKENS.getLabel();
                    } else if ("tool_calls".equals(fr)) {
                        finishReason = PlatformAIConstants.FinishReason.TOOL_CALLS.getLabel();
                    } else {
                        finishReason = PlatformAIConstants.FinishReason.STOP.getLabel();
                    }
                }

                // A chunk with full output ends the merge: the text and tool deltas gathered so
                // far are discarded, the result is rebuilt from output with the usage and model
                // seen so far, and later containers are never read. Status is set to "incomplete"
                // only for finish reason "length", so the rebuilt finish reason matches.
                if (tempObj.has("output")) {
                    JSONObject completed = new JSONObject();
                    completed.put("output", tempObj.getJSONArray("output"));
                    if (usageObj != null) {
                        completed.put("usage", usageObj);
                    }
                    if (model != null) {
                        completed.put("model", model);
                    }
                    completed.put("status", "length".equals(tempObj.optString("finish_reason")) ? "incomplete" : "completed");
                    completed.put("stream", true);
                    return buildTextGenerationFromResponsesObject(completed, true);
                }

                if (tempObj.has("messages")) {
                    JSONArray messages = tempObj.getJSONArray("messages");
                    for (int j = 0; j < messages.length(); j++) {
                        JSONObject message = messages.getJSONObject(j);
                        if (message.has("content")) {
                            textContent.append(message.optString("content", ""));
                        }
                        if (message.has("reasoning_content")) {
                            reasoningContent.append(message.optString("reasoning_content", ""));
                        }
                        if (message.has("tool_calls")) {
                            JSONArray tcs = message.getJSONArray("tool_calls");
                            for (int k = 0; k < tcs.length(); k++) {
                                JSONObject tc = tcs.getJSONObject(k);
                                // Tools are keyed by index, and a missing index appends at the
                                // end; the list is padded with nulls, so index 2 arriving first
                                // creates empty slots 0 and 1.
                                int tcIndex = tc.optInt("index", toolsList.size());
                                while (toolsList.size() <= tcIndex) {
                                    toolsList.add(null);
                                }
                                // The cast holds because every non-null slot is filled by this
                                // loop with a ToolImpl.
                                ToolImpl existing = (ToolImpl) toolsList.get(tcIndex);
                                if (existing == null) {
                                    existing = new ToolImpl();
                                    existing.setType("function");
                                    existing.setFunction(new FunctionImpl());
                                    toolsList.set(tcIndex, existing);
                                }
                                if (tc.has("id")) {
                                    existing.setId(tc.getString("id"));
                                }
                                if (tc.has("function")) {
                                    JSONObject newFn = tc.getJSONObject("function");
                                    FunctionImpl fn = (FunctionImpl) existing.getFunction();
                                    if (fn == null) {
                                        fn = new FunctionImpl();
                                        existing.setFunction(fn);
                                    }
                                    if (newFn.has("name")) {
                                        fn.setName(newFn.getString("name"));
                                    }
                                    // Argument fragments are concatenated in arrival order, e.g.
                                    // "{\"a\":" then "1}" gives "{\"a\":1}", while id and name are
                                    // overwritten by the latest value.
                                    if (newFn.has("arguments")) {
                                        String existingArgs = fn.getArguments() != null ? fn.getArguments() : "";
                                        fn.setArguments(existingArgs + newFn.getString("arguments"));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        XAITextGenerationImpl textGeneration = new XAITextGenerationImpl();
        textGeneration.setStream(true);
        textGeneration.setObject("stream.chunk");
        textGeneration.setModel(model);
        // Without any usage chunk the result has no usage set.
        if (usageObj != null) {
            textGeneration.setUsage(new XAIUsageImpl(usageObj));
        }

        XAITextImpl text = new XAITextImpl();
        text.setRole("assistant");
        if (textContent.length() > 0) {
            text.setContent(textContent.toString());
        }
        if (reasoningContent.length() > 0) {
            text.setReasoning_content(reasoningContent.toString());
        }
        // Padding slots that were never filled are removed, so tools stay in index order but gaps
        // close up.
        List<Tool> cleanedTools = new ArrayList<>();
        for (Tool tool : toolsList) {
            if (tool != null) {
                cleanedTools.add(tool);
            }
        }
        // Any collected tool call forces TOOL_CALLS, even when the chunks reported "length".
        if (!cleanedTools.isEmpty()) {
            text.setTool_calls(cleanedTools);
            finishReason = PlatformAIConstants.FinishReason.TOOL_CALLS.getLabel();
        }
        text.setFinish_reason(finishReason);
        List<Text> texts = new ArrayList<>();
        texts.add(text);
        textGeneration.setData(texts);
        return textGeneration;
    }

    /**
     * Native Responses body (and aggregated stream totals) to {@link TextGeneration}.
     */
    private static TextGeneration buildTextGenerationFromResponsesObject(JSONObject responseObj, boolean stream) {
        XAITextGenerationImpl textGeneration = new XAITextGenerationImpl();
        if (responseObj.has("id")) {
            textGeneration.setId(responseObj.optString("id"));
        }
        // The stream flag comes from either the argument or the body, and a stream result reports
        // object "stream.chunk" instead of the body's own object.
        boolean isStream = stream || responseObj.optBoolean("stream", false);
        if (isStream) {
            textGeneration.setObject("stream.chunk");
        } else if (responseObj.has("object")) {
            textGeneration.setObject(responseObj.optString("object"));
        }
        // created_at is used as given; when it is absent, the current time in epoch seconds is
        // used instead, so every result has a creation time.
        textGeneration.setCreatedTime(responseObj.optLong("created_at", System.currentTimeMillis() / 1000));
        textGeneration.setModel(responseObj.has("model") ? responseObj.optString("model") : null);
        textGeneration.setStream(isStream);
        if (responseObj.has("usage") && !responseObj.isNull("usage")) {
            textGeneration.setUsage(new XAIUsageImpl(responseObj.getJSONObject("usage")));
        }

        XAITextImpl text = new XAITextImpl();
        text.setRole("assistant");
        StringBuilder textContent = new StringBuilder();
        StringBuilder reasoningContent = new StringBuilder();
        List<Tool> toolsList = new ArrayList<>();

        JSONArray output = responseObj.optJSONArray("output");
        if (output != null) {
            for (int i = 0; i < output.length(); i++) {
                JSONObject item = output.getJSONObject(i);
                String type = item.optString("type", "");
                // Reasoning text comes only from summary entries, and summaries from several
                // reasoning items are concatenated without separators.
                if ("reasoning".equals(type)) {
                    JSONArray summaryArr = item.optJSONArray("summary");
                    if (summaryArr != null) {
                        for (int s = 0; s < summaryArr.length(); s++) {
                            JSONObject summaryItem = summaryArr.optJSONObject(s);
                            if (summaryItem != null) {
                                reasoningContent.append(summaryItem.optString("text", ""));
                            }
                        }
                    }
                } else if ("message".equals(type)) {
                    JSONArray contentArr = item.optJSONArray("content");
                    if (contentArr != null) {
                        for (int j = 0; j < contentArr.length(); j++) {
                            JSONObject contentItem = contentArr.getJSONObject(j);
                            String contentType = contentItem.optString("type", "");
                            // Only output_text parts are collected; other content part types are
                            // skipped.
                            if ("output_text".equals(contentType)) {
                                textContent.append(contentItem.optString("text", ""));
                            }
                        }
                    }
                    // The role of the last message item that has one wins, otherwise it stays
                    // assistant.
                    if (item.has("role")) {
                        text.setRole(item.getString("role"));
                    }
                } else if ("function_call".equals(type)) {
                    // Each function_call item becomes its own tool in output order, with an empty
                    // id and name and "{}" arguments when those keys are absent.
                    ToolImpl tool = new ToolImpl();
                    tool.setId(item.optString("call_id", ""));
                    tool.setType("function");
                    FunctionImpl function = new FunctionImpl();
                    function.setName(item.optString("name", ""));
                    function.setArguments(item.optString("arguments", "{}"));
                    tool.setFunction(function);
                    toolsList.add(tool);
                }
            }
        }

        if (textContent.length() > 0) {
            text.setContent(textContent.toString());
        }
        if (reasoningContent.length() > 0) {
            text.setReasoning_content(reasoningContent.toString());
        }
        if (!toolsList.isEmpty()) {
            text.setTool_calls(toolsList);
        }

        // An incomplete status gives MAXTOKENS even when tool calls are present, then tool calls
        // give TOOL_CALLS, and anything else gives STOP; the delta merge above instead lets tool
        // calls win over "length".
        String status = responseObj.optString("status", "");
        if ("incomplete".equals(status)) {
            text.setFinish_reason(PlatformAIConstants.FinishReason.MAXTOKENS.getLabel());
        } else if (!toolsList.isEmpty()) {
            text.setFinish_reason(PlatformAIConstants.FinishReason.TOOL_CALLS.getLabel());
        } else {
            text.setFinish_reason(PlatformAIConstants.FinishReason.STOP.getLabel());
        }

        List<Text> texts = new ArrayList<>();
        texts.add(text);
        textGeneration.setData(texts);
        return textGeneration;
    }
}
