/*
 * Builds JSON request bodies for a chat-messages endpoint and a legacy prompt-completion endpoint,
 * sends them through AINetworkClientImpl with a CallConfiguration, and hands the response map to
 * the parser classes with the "anthropic" tag. Each public call follows the same path: build a
 * body from a Reading or ChatReading, send a GET or POST, then parse the result. The body builders
 * also change the shared configuration by installing a stream chunk parser when streaming is
 * requested. getModels adds a URL parameter only for its own call. supportsSamplingParams decides
 * whether chat bodies carry temperature, top_p and top_k.
 */
package com.zoho.platformai.ai.api;

import com.zoho.platformai.ai.client.AINetworkClientImpl;
import com.zoho.platformai.ai.conf.CallConfiguration;
import com.zoho.platformai.ai.exception.AIException;
import com.zoho.platformai.ai.model.AIMessageContent;
import com.zoho.platformai.ai.model.AIModel;
import com.zoho.platformai.ai.model.ChatReading;
import com.zoho.platformai.ai.model.Function;
import com.zoho.platformai.ai.model.FunctionChoice;
import com.zoho.platformai.ai.model.Message;
import com.zoho.platformai.ai.model.Reading;
import com.zoho.platformai.ai.model.ResponseList;
import com.zoho.platformai.ai.model.TextGeneration;
import com.zoho.platformai.ai.model.Tool;
import com.zoho.platformai.ai.model.ToolChoice;
import com.zoho.platformai.ai.model.ToolResult;
import com.zoho.platformai.ai.responseparser.anthropic.AnthropicModelImpl;
import com.zoho.platformai.ai.responseparser.anthropic.AnthropicTextGenerationImpl;
import com.zoho.platformai.common.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnthropicUtil {

    private static final Logger LOGGER = Logger.getLogger(AnthropicUtil.class.getName());

    /**
     * Model id prefixes whose chat requests may carry temperature, top_p and top_k. Matching is by
     * prefix, so ids with extra suffixes after one of these still match.
     */
    private static final String[] SAMPLING_PARAM_MODELS = {
        "claude-opus-4-6",
        "claude-opus-4-5",
        "claude-sonnet-4-6",
        "claude-sonnet-4-5",
        "claude-haiku-4-5"
    };

    /**
     * Returns false for an invalid string, otherwise lowercases and trims the id and tests it
     * against each prefix in SAMPLING_PARAM_MODELS.
     */
    public static boolean supportsSamplingParams(String model) {
        if (!CommonUtil.isValidString(model)) {
            return false;
        }

        String modelId = model.trim().toLowerCase();

        // Drop any prefix before the "claude-" part of the model id
        int claudeIdx = modelId.indexOf("claude-");
        // Only a positive index strips text, so an id that already starts with "claude-" stays
        // unchanged. For example, "us.claude-sonnet-4-5-v1" has the index 3 and becomes
        // "claude-sonnet-4-5-v1", which matches the "claude-sonnet-4-5" prefix.
        if (claudeIdx > 0) {
            modelId = modelId.substring(claudeIdx);
        }

        for (String supported : SAMPLING_PARAM_MODELS) {
            if (modelId.startsWith(supported)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Lists models with a single GET capped at 1000 entries and parses the map into a
     * ResponseList.
     */
    public static ResponseList<AIModel> getModels(Object obj, CallConfiguration configuration) throws AIException {

        configuration.putUrlParams("limit", "1000");
        try {
            HashMap<String, Object> responseMap = AINetworkClientImpl.getRequest(configuration);
            return AnthropicModelImpl.getResponseAsList(responseMap, "anthropic");
        }
        finally {
            // The limit is removed in finally, so a configuration reused for later calls does not
            // keep the parameter, even when the request or parsing throws.
            configuration.removeUrlParam("limit");
        }
    }

    /**
     * Sends a legacy prompt-completion body. The body is built while the arguments are evaluated,
     * before postRequest runs, so any stream parser it installs is already set on the
     * configuration when the request starts.
     */
    public static TextGeneration generateTexts(Reading reading, CallConfiguration configuration) throws AIException {
        HashMap<String, Object> responseMap = AINetworkClientImpl.postRequest(configuration,
            getTextJSONObject(reading, configuration),
            reading.isStream());
        return AnthropicTextGenerationImpl.getResponse(responseMap, "anthropic");
    }

    /**
     * Sends a chat-messages body. The streaming flag from the reading is passed both to the body
     * builder, through reading.isStream, and to postRequest.
     */
    public static TextGeneration generatePromptChats(ChatReading reading, CallConfiguration configuration) throws AIException {

        HashMap<String, Object> responseMap = AINetworkClientImpl.postRequest(configuration,
            getPromptChatJSONObject(reading, configuration),
            reading.isStream());

        return AnthropicTextGenerationImpl.getResponse(responseMap, "anthropic");
    }

    /**
     * Checks credentials with a minimal chat request. Streaming is always off here, and the
     * reading only supplies an optional model override.
     */
    public static TextGeneration verifyKey(ChatReading reading, CallConfiguration configuration) throws AIException {

        HashMap<String, Object> responseMap = AINetworkClientImpl.postRequest(configuration,
            getVerificationChatJSONObject(reading),
            false);

        return AnthropicTextGenerationImpl.getResponse(responseMap, "anthropic");
    }

    /**
     * Uses a fixed default model id unless the reading and its model are both valid. The body asks
     * for at most 2 output tokens with one fixed user message.
     */
    private static JSONObject getVerificationChatJSONObject(ChatReading reading) {

        JSONObject verificationBody = new JSONObject();
        String model = "claude-haiku-4-5-20251001";
        if (CommonUtil.isValid(reading) && CommonUtil.isValid(reading.getModel())) {
            model = reading.getModel();
        }

        verificationBody.put("model", model);
        verificationBody.put("max_tokens", 2);

        JSONArray messages = new JSONArray();

        JSONObject message = new JSONObject();
        message.put("role", "user");
        message.put("content", "Hi (test msg), only respond with HI");
        messages.put(message);

        verificationBody.put("messages", messages);
        return verificationBody;
    }

    /**
     * Builds a chat body and throws IllegalStateException when the model is null. Messages come
     * first from the parallel roles/contents arrays and then from the Message list, in that order.
     */
    private static JSONObject getPromptChatJSONObject(ChatReading reading, CallConfiguration configuration) {

        JSONObject body = new JSONObject();

        if (reading.getModel() == null) {
            throw new IllegalStateException("Model cannot be null");
        }
        body.put("model", reading.getModel());

        if (reading.getContext() != null && !reading.getContext().isEmpty()) {
            body.put("system", reading.getContext());
        }

        JSONArray messagesArr = new JSONArray();

        String[] roles = reading.getRoles();
        String[] contents = reading.getContent();
        // The arrays are used only when both exist and have equal lengths. A length mismatch drops
        // every entry from them.
        if (roles != null && contents != null && roles.length == (contents.length)) {
            for (int i = 0; i < contents.length; i++) {
                String role = roles[i];
                String text = contents[i];
                // System entries are skipped in any letter case, because system text is sent as
                // the top-level "system" field from the context. The user and assistant checks
                // below are case-sensitive, so any other role is silently dropped.
                if (role != null && text != null && !(role.equalsIgnoreCase("system"))) {
                    JSONObject msg = new JSONObject();
                    if (roles[i].equals("user")) {
                        msg.put("role", "user");
                        msg.put("content", text);
                        messagesArr.put(msg);
                    }
                    else if (roles[i].equals("assistant")) {
                        msg.put("role", "assistant");
                        msg.put("content", text);
                        messagesArr.put(msg);
                    }
                }
            }
        }

        ArrayList<Message> messageList = reading.getMessages();
        if (CommonUtil.isValidArrayList(messageList)) {
            for (Message message : messageList) {
                JSONObject msgObj = new JSONObject();
                String role = message.getRole();
                msgObj.put("role", role);
                // A plain string content becomes a single text block. The contents list is used
                // only when there is no valid string.
                if (CommonUtil.isValid(message.getContent())) {
                    JSONArray contentsArray = new JSONArray();
                    JSONObject contentObj = new JSONObject();
                    contentObj.put("type", "text");
                    contentObj.put("text", message.getContent());
                    contentsArray.put(contentObj);
                    msgObj.put("content", contentsArray);
                }
                else if (CommonUtil.isValidArrayList(message.getContents())) {
                    List<AIMessageContent> messageContents = message.getContents();
                    if (messageContents != null && !messageContents.isEmpty()) {
                        JSONArray contentsArray = new JSONArray();
                        messageContents.forEach(messageContent -> {
                            JSONObject contentObj = new JSONObject();
                            String type = messageContent.getType();
                            contentObj.put("type", type);
                            // Only text blocks get a "text" field; blocks of any other type are
                            // sent with just their type.
                            if (type.equals("text")) {
                                contentObj.put("text", messageContent.getText());
                            }
                            contentsArray.put(contentObj);
                        });
                        msgObj.put("content", contentsArray);
                    }

                }
                // Tool calls replace whatever content was set above. The arguments string must be
                // valid JSON for new JSONObject to parse it as the "input" object.
                if ((message.getTools() != null && !message.getTools().isEmpty())) {
                    List<Tool> toolList = message.getTools();
                    JSONArray tools = new JSONArray();
                    for (Tool tool : toolList) {
                        JSONObject toolJson = new JSONObject();
                        toolJson.put("type", "tool_use");
                        toolJson.put("id", tool.getId());
                        Function function = tool.getFunction();
                        toolJson.put("name", function.getName());
                        toolJson.put("input", new JSONObject(function.getArguments()));
                        tools.put(toolJson);
                    }
                    msgObj.put("content", tools);
                }
                // Tool results replace any earlier content on the same message. "is_error" is the
                // inverse of isSuccess.
                if (message.getToolResults() != null && !message.getToolResults().isEmpty()) {
                    List<ToolResult> toolResults = message.getToolResults();
                    JSONArray toolResultsArr = new JSONArray();
                    toolResults.forEach(toolResult -> {
                        JSONObject toolResultJson = new JSONObject();
                        toolResultJson.put("type", "tool_result");
                        toolResultJson.put("tool_use_id", toolResult.getId());
                        toolResultJson.put("content", toolResult.getContent());
                        toolResultJson.put("is_error", !toolResult.isSuccess());
                        toolResultsArr.put(toolResultJson);
                    });
                    msgObj.put("content", toolResultsArr);
                }
                messagesArr.put(msgObj);
            }
        }

        body.put("messages", messagesArr);

        // Each tool becomes a function definition whose parameters are sent as "input_schema". The
        // description is added only when it is present.
        if (reading.getTools() != null) {
            JSONArray toolsArr = new JSONArray();
            for (Tool tool : reading.getTools()) {
                Function function = tool.getFunction();
                JSONObject functionJson = new JSONObject();
                functionJson.put("name", function.getName());
                if (function.getDescription() != null) {
                    functionJson.put("description", function.getDescription());
                }
                functionJson.put("input_schema", function.getParameters());
                toolsArr.put(functionJson);
            }
            body.put("tools", toolsArr);
        }

        if (reading.getToolChoice() != null) {
            ToolChoice toolChoice = reading.getToolChoice();
            if (toolChoice.getFunctionChoice() != null) {
                FunctionChoice functionChoice = toolChoice.getFunctionChoice();
                // "auto" maps directly. "any" becomes a specific-tool choice naming the first
                // listed function, so that list needs at least one entry. Any other type adds no
                // tool_choice.
                if (functionChoice.getType().equals("auto")) {
                    JSONObject functionChoiceJson = new JSONObject();
                    functionChoiceJson.put("type", "auto");
                    body.put("tool_choice", functionChoiceJson);
                }
                else if (functionChoice.getType().equals("any")) {
                    JSONObject functionChoiceJson = new JSONObject();
                    functionChoiceJson.put("type", "tool");
                    functionChoiceJson.put("name", functionChoice.getFunctions().get(0));
                    body.put("tool_choice", functionChoiceJson);
                }
            }
        }

        if (reading.getStopSequences() != null && !reading.getStopSequences().isEmpty()) {
            JSONArray stopSequences = new JSONArray();
            reading.getStopSequences().forEach(stopSequences::put);
            body.put("stop_sequences", stopSequences);
        }

        // Sampling values are sent only for models accepted by supportsSamplingParams, and each is
        // skipped when null.
        if (AnthropicUtil.supportsSamplingParams(reading.getModel())) {
            CommonUtil.putIfNotNull(body, "temperature", reading.getTemperature());
            CommonUtil.putIfNotNull(body, "top_p", reading.getTop_p());
            CommonUtil.putIfNotNull(body, "top_k", reading.getTop_k());
        }

        // Without an explicit limit the request asks for up to 4000 output tokens.
        body.put("max_tokens", reading.getMax_tokens() != null ? reading.getMax_tokens() : 4000);

        if (reading.getUserIdentifier() != null) {
            body.put("metadata", new JSONObject().put("user_id", reading.getUserIdentifier()));
        }


        if (reading.isStream()) {
            // The chunk parser is stored on the shared configuration, which postRequest later uses
            // to decode the stream.
            configuration.setStreamResponseParserFn(AnthropicTextGenerationImpl::processStreamChunk);
            body.put("stream", true);
        }

        String effort = reading.getReasoningEffort();

        // Enable adaptive thinking unless no effort or "none" is requested
        if (effort != null && !effort.trim().isEmpty()) {
            // A non-blank effort other than "none" enables adaptive thinking and copies the effort
            // string unchanged into output_config.
            if (!"none".equalsIgnoreCase(effort.trim())) {
                JSONObject thinking = new JSONObject();
                thinking.put("type", "adaptive");
                body.put("thinking", thinking);

                // Any existing output_config object is reused, so other keys in it are kept rather
                // than replaced.
                JSONObject outputConfig = body.optJSONObject("output_config");
                if (outputConfig == null) {
                    outputConfig = new JSONObject();
                }
                outputConfig.put("effort", effort);
                body.put("output_config", outputConfig);
            }
        }

        return body;
    }

    /**
     * Builds a legacy completion body. A null reading or null text throws IllegalStateException,
     * as does a null model.
     */
    private static JSONObject getTextJSONObject(Reading reading, CallConfiguration configuration) {
        JSONObject jsonObject = new JSONObject();
        if (reading != null && reading.getText() != null) {
            String text = null;
            String prompt = reading.getText();
            if (prompt != null && !prompt.isEmpty()) {
                // The prompt is wrapped in Human/Assistant turn markers. For example, "Hello"
                // becomes "\n\nHuman:Hello\n\nAssistant:".
                text = "\n\nHuman:" + prompt + "\n\nAssistant:";
            }
            // For empty text, text is still null, and org.json removes the key when put is given
            // null, so the body then has no "prompt" field.
            jsonObject.put("prompt", text);

            if(reading.getModel()==null){
                throw new IllegalStateException("Model cannot be null");
            }
            jsonObject.put("model", reading.getModel());

            // Unlike the chat body, temperature, top_p and top_k are sent here whenever they are
            // non-null, whatever the model.
            if (reading.getTemperature() != null) {
                jsonObject.put("temperature", reading.getTemperature());
            }
            if (reading.getMax_tokens() != null) {
                jsonObject.put("max_tokens_to_sample", reading.getMax_tokens());
            }
            else {
                // The same default of 4000 applies, under the legacy field name
                // max_tokens_to_sample.
                jsonObject.put("max_tokens_to_sample", 4000);
            }
            if (reading.getTop_p() != null) {
                jsonObject.put("top_p", reading.getTop_p());
            }
            if (reading.getTop_k() != null) {
                jsonObject.put("top_k", reading.getTop_k());
            }
            if (reading.getUserIdentifier() != null) {
                JSONObject metadata = new JSONObject();
                metadata.put("user_id", reading.getUserIdentifier());
                jsonObject.put("metadata", metadata);
            }
            if (reading.isStream()) {
                // As in the chat path, streaming installs the chunk parser on the configuration
                // before the request is sent.
                configuration.setStreamResponseParserFn(AnthropicTextGenerationImpl::processStreamChunk);
                jsonObject.put("stream", true);
            }
        }
        else {
            throw new IllegalStateException("Prompt/Text cannot be empty");
        }
        return jsonObject;
    }

}
