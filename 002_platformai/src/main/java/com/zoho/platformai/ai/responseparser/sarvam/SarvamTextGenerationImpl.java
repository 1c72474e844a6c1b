package com.zoho.platformai.ai.responseparser.sarvam;

import com.zoho.platformai.ai.constants.PlatformAIConstants;
import com.zoho.platformai.ai.exception.AIException;
import com.zoho.platformai.ai.model.Text;
import com.zoho.platformai.ai.model.TextGeneration;
import com.zoho.platformai.ai.model.TextGenerationImpl;
import com.zoho.platformai.ai.model.Tool;
import com.zoho.platformai.ai.model.ToolImpl;
import com.zoho.platformai.ai.model.FunctionImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses Sarvam chat-completion responses and SSE stream chunks into the library's text-generation
 * model.
 */
public class SarvamTextGenerationImpl extends TextGenerationImpl {

    private static final Logger LOGGER = Logger.getLogger(SarvamTextGenerationImpl.class.getName());

    /**
     * Parse the response from Sarvam API into a TextGeneration object
     *
     * @param responseMap The HashMap containing the API response
     * @param aiVendor The AI vendor identifier
     * @return TextGeneration object containing the parsed response
     * @throws AIException if the response map reports an error
     */
    public static TextGeneration getResponse(
            HashMap<String, Object> responseMap,
            String aiVendor
    ) throws AIException {
        // Check for API errors
        SarvamUtil.checkError(responseMap);

        // Extract response JSON
        JSONObject responseObj = new JSONObject(String.valueOf(responseMap.get("response")));

        // Create TextGeneration object
        SarvamTextGenerationImpl textGeneration = new SarvamTextGenerationImpl();

        // Set basic fields
        textGeneration.setId(responseObj.optString("id", null));
        textGeneration.setObject(responseObj.optString("object", null));
        textGeneration.setCreatedTime(responseObj.optLong("created", 0));
        textGeneration.setModel(responseObj.has("model") ? responseObj.getString("model") : null);
        textGeneration.setStream(responseObj.optBoolean("stream"));

        // Set usage information
        if (responseObj.has("usage")) {
            // Without a "usage" key, the usage stays unset on the result.
            textGeneration.setUsage(new SarvamUsageImpl(responseObj.getJSONObject("usage")));
        }

        // Parse choices/results
        JSONArray responseList = responseObj.getJSONArray("choices");
        // The list is pre-sized with nulls so each result keeps its choice index. A choice that
        // has neither "message" nor "delta" stays null in the list.
        List<Text> indexTexts = new ArrayList<>(Collections.nCopies(responseList.length(), null));

        for (int i = 0; i < responseList.length(); i++) {
            JSONObject responseDataObj = responseList.getJSONObject(i);
            SarvamTextImpl text = null;

            // Handle message-based response (chat completion)
            if (responseDataObj.has("message")) {
                JSONObject message = responseDataObj.getJSONObject("message");
                text = new SarvamTextImpl();
                text.setRole(message.has("role") ? message.getString("role") : null);
                // A null or missing content becomes "" so tool-call-only messages still carry a
                // non-null text.
                if (message.has("content") && !message.isNull("content")) {
                    text.setContent(message.getString("content"));
                } else {
                    text.setContent("");
                }
                
                // Log the start of reasoning_content if present
                if (message.has("reasoning_content") && !message.isNull("reasoning_content")) {
                    // Only the first 100 characters are logged. The reasoning text is not stored
                    // on the SarvamTextImpl.
                    String reasoningContent = message.getString("reasoning_content");
                    LOGGER.log(Level.INFO, "Sarvam reasoning_content present: {0}", 
                        reasoningContent.substring(0, Math.min(100, reasoningContent.length())));
                }

                // Handle tool calls
                if (message.has("tool_calls") && !message.isNull("tool_calls")) {
                    JSONArray toolCallsArray = message.getJSONArray("tool_calls");
                    // An empty tool_calls array leaves tool_calls null rather than an empty list.
                    if (!toolCallsArray.isEmpty()) {
                        List<Tool> toolCalls = new ArrayList<>();
                        for (int j = 0; j < toolCallsArray.length(); j++) {
                            JSONObject toolCallObj = toolCallsArray.getJSONObject(j);
                            ToolImpl tool = new ToolImpl();

                            // optString gives "" for a missing id or type.
                            tool.setId(toolCallObj.optString("id"));
                            tool.setType(toolCallObj.optString("type"));

                            // Handle function-based tools
                            if (toolCallObj.has("function")) {
                                JSONObject functionObj = toolCallObj.getJSONObject("function");
                                FunctionImpl function = new FunctionImpl();

                                function.setName(functionObj.optString("name"));
                                function.setArguments(functionObj.optString("arguments"));

                                tool.setFunction(function);
                            }

                            toolCalls.add(tool);
                        }
                        text.setTool_calls(toolCalls);
                    }
                }

            } // Handle delta-based response (streaming)
            else if (responseDataObj.has("delta")) {
                text = new SarvamTextImpl();
                JSONObject delta = responseDataObj.getJSONObject("delta");

                if (delta.has("content") && !delta.isNull("content")) {
                    text.setContent(delta.getString("content"));
                }

                if (delta.has("role")) {
                    text.setRole(delta.getString("role"));
                }
            }

            // Set finish reason if present
            if (text != null && responseDataObj.has("finish_reason")) {
                // getString throws if finish_reason is JSON null.
                String finishReason = responseDataObj.getString("finish_reason");
                text.setFinish_reason(mapFinishReason(finishReason));
            }

            if (text != null) {
                indexTexts.set(i, text);
            }
        }

        textGeneration.setData(indexTexts);
        return textGeneration;
    }

    /**
     * Map Sarvam finish_reason to the library's standard finish reason
     *
     * @param vendorFinishReason The finish reason from Sarvam API
     * @return Standardized finish reason
     */
    private static String mapFinishReason(String vendorFinishReason) {
        if ("stop".equals(vendorFinishReason)) {
            return PlatformAIConstants.FinishReason.STOP.getLabel();
        } else if ("length".equals(vendorFinishReason)) {
            return PlatformAIConstants.FinishReason.MAXTOKENS.getLabel();
        } else if ("content_filter".equals(vendorFinishReason)) {
            return PlatformAIConstants.FinishReason.CONTENT_FILTER.getLabel();
        } else if ("tool_calls".equals(vendorFinishReason)) {
            return PlatformAIConstants.FinishReason.TOOL_CALLS.getLabel();
        }

        // Default to stop if unknown
        return PlatformAIConstants.FinishReason.STOP.getLabel();
    }

    /**
     * Process streaming response chunks from Sarvam API. Each event is an SSE
     * line of the form "data: {...}"; chunks that carry text are wrapped as
     * { "data": {...}, "event": "generate" }.
     *
     * @param eventsArr Array of event strings from Sarvam
     * @return JSONArray with processed stream chunks, or null if there are no events
     */
    public static JSONArray processStreamChunk(JSONArray eventsArr) {
        LOGGER.log(Level.FINE, "Events Array {0}", new String[]{String.valueOf(eventsArr)});

        if (eventsArr == null || eventsArr.length() <= 0) {
            return null;
        }

        JSONArray resultArr = new JSONArray();

        for (int i = 0; i < eventsArr.length(); i++) {
            String data = eventsArr.optString(i);
            // Only lines that start with "data: " are considered, which skips SSE comments and
            // other fields.
            if (data == null || !data.startsWith("data: ")) {
                continue;
            }

            // After the prefix is removed, only text wrapped in braces is parsed. For example, a
            // "[DONE]" sentinel is skipped.
            data = data.replaceFirst("data: ", "").trim();
            if (!data.startsWith("{") || !data.endsWith("}")) {
                continue;
            }

            try {
                JSONObject dataObj = new JSONObject(data);
                JSONObject resultObj = processStreamObject(dataObj);

                LOGGER.log(Level.FINE, "Stream Result Object {0}", new String[]{String.valueOf(resultObj)});

                // Chunks with no text, such as role-only or final chunks, have no "results" and
                // are dropped.
                if (resultObj != null && resultObj.has("results")) {
                    JSONObject containerObj = new JSONObject();
                    containerObj.put("data", resultObj);
                    containerObj.put("event", "generate");
                    resultArr.put(containerObj);
                }
            } catch (JSONException jsonException) {
                // A malformed chunk is logged and skipped, so the rest of the batch is still
                // processed.
                LOGGER.log(Level.SEVERE, "Exception occurred", jsonException);
            }
        }

        LOGGER.log(Level.FINE, "Result Array {0}", new String[]{String.valueOf(resultArr)});
        return resultArr;
    }

    /**
     * Process a single streaming chunk object. Converts Sarvam format to
     * standardized format
     *
     * @param streamObj JSON object from streaming response
     * @return Processed JSONObject with standardized format
     */
    private static JSONObject processStreamObject(JSONObject streamObj) {
        if (streamObj == null) {
            return null;
        }

        JSONObject resultObj = new JSONObject();
        String text = null;

        // Extract delta content from choices[0].delta.content
        JSONArray choicesArr = streamObj.optJSONArray("choices");
        if (choicesArr != null) {
            // Only the first choice is read. Any other choices in a chunk are ignored.
            JSONObject choiceObj = choicesArr.optJSONObject(0);
            if (choiceObj != null && choiceObj.has("delta")) {
                JSONObject deltaObj = choiceObj.getJSONObject("delta");
                if (deltaObj.has("content") && !deltaObj.isNull("content")) {
                    text = deltaObj.optString("content");
                }
            }

            // Create results array with the text
            if (text != null && !text.isEmpty()) {
                JSONArray resultsArr = new JSONArray();
                resultsArr.put(text);
                resultObj.put("results", resultsArr);
            }
        }

        // Add metadata from the Sarvam response
        resultObj.put("id", streamObj.optString("id"));
        resultObj.put("model", streamObj.optString("model"));
        resultObj.put("object", "stream.chunk"); // Standardized object name
        resultObj.put("created", streamObj.optLong("created")); // Preserve timestamp

        return resultObj;
    }
}
