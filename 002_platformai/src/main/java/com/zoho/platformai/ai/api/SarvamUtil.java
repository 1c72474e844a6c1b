package com.zoho.platformai.ai.api;

import com.zoho.platformai.ai.client.AINetworkClientImpl;
import com.zoho.platformai.ai.conf.CallConfiguration;
import com.zoho.platformai.ai.exception.AIException;
import com.zoho.platformai.ai.model.AIMessageContent;
import com.zoho.platformai.ai.model.ChatReading;
import com.zoho.platformai.ai.model.Function;
import com.zoho.platformai.ai.model.Message;
import com.zoho.platformai.ai.model.TextGeneration;
import com.zoho.platformai.ai.model.Tool;
import com.zoho.platformai.ai.model.ToolChoice;
import com.zoho.platformai.ai.model.ToolResult;
import com.zoho.platformai.ai.responseparser.sarvam.SarvamTextGenerationImpl;
import com.zoho.platformai.common.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Utility class for handling operations related to the Sarvam API.  This class
 * provides methods for generating chat conversations and verifying keys
 * using the Sarvam API.
 * It handles request formation, interaction with the network client, and
 * parsing of responses.  The methods in this class are static and designed
 * to be used as utility functions within the larger AI framework.
 *
 */
public class SarvamUtil {

    private static final Logger LOGGER = Logger.getLogger(SarvamUtil.class.getName());

    /**
     * Generates chat completions using the Sarvam API.  This method sends a chat request
     * to the Sarvam API, constructs the request body from the provided {@link ChatReading},
     * and processes the response.
     *
     * <p>
     * The method handles both streaming and non-streaming responses. For streaming responses,
     * it returns {@code null} (as the processing happens within a response handler). For
     * non-streaming responses, it parses the response and returns a {@link TextGeneration}
     * object.
     * </p>
     *
     * @param reading  The {@link ChatReading} object containing the input parameters for the chat generation.
     * @param configuration The {@link CallConfiguration} object containing configuration settings for the API call.
     * @return A {@link TextGeneration} object representing the generated chat response, or {@code null} if the response is streamed.
     * @throws AIException If any error occurs during the API call or response processing.
     */
    public static TextGeneration generateChats(ChatReading reading, CallConfiguration configuration) throws AIException {
        // The request body is built before the post, and building it registers the stream chunk
        // parser on the configuration when streaming is on, so the parser is in place before any
        // chunk arrives.
        HashMap<String, Object> responseMap = AINetworkClientImpl.postRequest(configuration, getChatJSONObject(reading, configuration), reading.isStream());
        // When streaming, output is delivered through the configuration's stream handler, so no
        // TextGeneration is built and callers must accept null.
        if (reading.isStream()) return null;
        return SarvamTextGenerationImpl.getResponse(responseMap, "sarvam");
    }

    /**
     * The reading argument is ignored; verification always sends the same fixed request so the key
     * can be checked independently of caller input.
     */
    public static TextGeneration verifyKey(ChatReading reading, CallConfiguration configuration) throws AIException {
            HashMap<String, Object> responseMap = AINetworkClientImpl.postRequest(configuration, getVerificationChatJSONObject(), false );
            // Errors in the response are checked before parsing, so an invalid key surfaces as an
            // AIException here rather than as an empty generation.
            com.zoho.platformai.ai.responseparser.sarvam.SarvamUtil.checkError(responseMap);
            return SarvamTextGenerationImpl.getResponse(responseMap, "sarvam");
    }

    /**
     * Builds a minimal, low-cost request: a fixed model, reasoning disabled through an explicit
     * JSON null, and output capped at 100 tokens.
     */
    private static JSONObject getVerificationChatJSONObject() {
        JSONObject verificationBody = new JSONObject();
        verificationBody.put("model", "sarvam-105b");
        verificationBody.put("reasoning_effort", JSONObject.NULL);
        verificationBody.put("max_tokens", 100);

        JSONArray messages = new JSONArray();

        JSONObject message = new JSONObject();
        message.put("role", "user");
        message.put("content", "Hi (test msg), only respond with HI");

        messages.put(message);
        verificationBody.put("messages", messages);

        return verificationBody;
    }

    /**
     * Helper method to convert the arguments provided in our format to the Sarvam format
     */
    private static JSONObject getChatJSONObject(ChatReading reading, CallConfiguration configuration) {

        JSONObject jsonObject = new JSONObject();

        if(reading.getModel() == null)
        {
            throw new IllegalStateException("Model cannot be null");
        }
        jsonObject.put("model", reading.getModel());

        // Common parameters
        CommonUtil.putIfNotNull(jsonObject, "temperature", reading.getTemperature());
        CommonUtil.putIfNotNull(jsonObject, "max_tokens", reading.getMax_tokens());
        CommonUtil.putIfNotNull(jsonObject, "top_p", reading.getTop_p());
        // A variation count of zero or less leaves "n" out of the body, so the service default
        // applies.
        CommonUtil.putIfNotNull(jsonObject, "n", reading.getVariations() > 0 ? reading.getVariations() : null);
        CommonUtil.putIfNotNull(jsonObject, "user", reading.getUserIdentifier());
        CommonUtil.putIfNotNull(jsonObject, "presence_penalty", reading.getPresencePenalty());
        CommonUtil.putIfNotNull(jsonObject, "frequency_penalty", reading.getFrequencyPenalty());
        CommonUtil.putIfNotNull(jsonObject, "repetition_penalty", reading.getRepetitionPenalty());
        // seed -1 means random, so the parameter is not sent.
        if (reading.getSeed() != null && reading.getSeed()  != -1) {
            jsonObject.put("seed", reading.getSeed());
        }
        

        // Stream
        if (configuration.getStreamResponseHandlerSupplier() != null && reading.isStream()) {
            jsonObject.put("stream", true);
            // include_usage asks for token usage in the stream so usage can be reported for
            // streamed calls as well.
            jsonObject.put("stream_options", new JSONObject().put("include_usage", true));
            configuration.setStreamResponseParserFn(SarvamTextGenerationImpl::processStreamChunk);
        }


        JSONArray messages = new JSONArray();
        
        // 1. Add Context (System prompt)
        if (reading.getContext() != null) {
            messages.put(new JSONObject().put("role", "system").put("content", reading.getContext()));
        }
        
        // 2. Add the text, or else the role/content pairs
        if(reading.getText() != null)
        {
            messages.put(new JSONObject().put("role", "user").put("content", reading.getText()));
        }
        else if (reading.getRoles() != null && reading.getContent() != null && reading.getRoles().length == reading.getContent().length) {
            String[] roles = reading.getRoles();
            String[] contents = reading.getContent();
            for (int i = 0; i < contents.length; i++) {
                if (roles[i] != null && contents[i] != null) {
                    messages.put(new JSONObject().put("role", roles[i]).put("content", contents[i]));
                }
            }
        }
        
        // 3. Append Message List (History) if provided
        ArrayList<Message> messageList = reading.getMessages();
        // History messages are appended after the context and the prompt, so their order in the
        // list is kept.
        if (CommonUtil.isValidArrayList(messageList)) {
            for (Message msg : messageList) {
                JSONObject message = new JSONObject();
                if (msg.getRole() != null) {
                    message.put("role", msg.getRole());
                }

                if (msg.getContent() != null) {
                    message.put("content", msg.getContent());
                    messages.put(message);
                } else if (msg.getContents() != null && !msg.getContents().isEmpty()) {
                    // Multimodal provided in AI object, extract text for Sarvam
                    String content = getTextFromMessageContents(msg.getContents());
                    if (content != null) {
                        message.put("content", content);
                        messages.put(message);
                    }
                } else if (CommonUtil.isValid(msg.getTools())) {
                    // Assistant message with tool calls
                    JSONArray toolCalls = new JSONArray();
                    for (Tool tool : msg.getTools()) {
                        JSONObject function = new JSONObject()
                                .put("name", tool.getFunction().getName())
                                .put("arguments", tool.getFunction().getArguments());
                        JSONObject toolCall = new JSONObject()
                                .put("id", tool.getId())
                                .put("type", tool.getType())
                                .put("function", function);
                        // The role of the first tool fills in a missing message role; later tools
                        // do not change it.
                        if (!message.has("role")) message.put("role", tool.getRole());
                        toolCalls.put(toolCall);
                    }
                    message.put("tool_calls", toolCalls);
                    messages.put(message);
                } else if (CommonUtil.isValid(msg.getToolResults())) {
                    // Tool result messages (multiple tool_call outputs)
                    for (ToolResult toolResult : msg.getToolResults()) {
                        messages.put(new JSONObject()
                                .put("tool_call_id", toolResult.getId())
                                .put("content", toolResult.getContent())
                                .put("name", toolResult.getName())
                                .put("role", toolResult.getRole())
                                );
                    }
                }
            }

        }
        
        jsonObject.put("messages", messages);

        // Tools and Tool Choice
        if (reading.getTools() != null) {
            JSONArray toolsArray = new JSONArray();
            
            for (Tool tool : reading.getTools()) {
                // Tools without a function are skipped, so the tools array may end up empty but is
                // still sent.
                if (tool.getFunction() == null) {
                    continue;
                }
                Function function = tool.getFunction();
                toolsArray.put(new JSONObject()
                .put("type", tool.getType())
                        .put("function", new JSONObject()
                            .put("name", function.getName())
                            .put("description", function.getDescription())
                                .put("parameters", function.getParameters())
                            )
                    );

            }
            jsonObject.put("tools", toolsArray);
        }
        
        if (reading.getToolChoice() != null) {

            ToolChoice choice = reading.getToolChoice();
            List<String> functionNames = choice.getFunctionChoice().getFunctions();
            // An empty function list maps to "auto"; otherwise only the first name is used, and
            // "none" or "auto" are passed as plain strings.
            String functionName = functionNames.isEmpty() ? "auto" : functionNames.get(0);
            
            if ("none".equals(functionName) || "auto".equals(functionName)) {
                jsonObject.put("tool_choice", functionName);
            } else {
                jsonObject.put("tool_choice", new JSONObject().put("type", "function").put("function", new JSONObject().put("name", functionName)));
            }
        }

        // Stop sequences
        List<String> stop = reading.getStopSequences();
        if(stop != null && !stop.isEmpty())
        {
            // A single stop sequence is sent as a string, more than one as an array.
            jsonObject.put("stop", stop.size() == 1 ? stop.get(0) : new JSONArray(stop));        
        }

        // Response format
        if (reading.getResponseFormatType() != null) {
            JSONObject resposneFormat = new JSONObject();
            resposneFormat.put("type", reading.getResponseFormatType());
            // For json_schema, the caller's schema is wrapped under the fixed name
            // "Output_Structure".
            if (reading.getResponseFormatType().equals("json_schema")) {
                JSONObject jsonSchema = new JSONObject();
                jsonSchema.put("name", "Output_Structure");
                jsonSchema.put("schema", reading.getResponseFormatSchema());
                resposneFormat.put("json_schema", jsonSchema);
            }
            jsonObject.put("response_format", resposneFormat);
        }

        if (reading.getReasoningEffort() != null && !reading.getReasoningEffort().trim().isEmpty()) {
            String effort = reading.getReasoningEffort().trim();
            // "none" (any case) is sent as an explicit JSON null for reasoning effort rather than
            // being left out.
            if("none".equalsIgnoreCase(effort)) {
                jsonObject.put("reasoning_effort", JSONObject.NULL);
            } else {
                jsonObject.put("reasoning_effort", effort);
            }
        }

        return jsonObject;
    }
    
    /**
     * Joins the text parts with newlines, for example "a" and "b" give "a\nb"; returns null when
     * no part has text so the caller can skip the message.
     */
    private static String getTextFromMessageContents(java.util.List<AIMessageContent> contents) {
        StringBuilder text = new StringBuilder();
        for (com.zoho.platformai.ai.model.AIMessageContent content : contents) {
            if (content.getText() != null) {
                if (text.length() > 0) text.append('\n');
                text.append(content.getText());
            }
        }
        return text.length() > 0 ? text.toString() : null;
    }
    
}
