/*
 * Turns a ChatReading into an xAI Responses API request body and sends it through
 * AINetworkClientImpl, and separately lists models with a plain GET. generateChats builds the body
 * with getChatJSONObject, which collects the context and every system-role entry into one
 * newline-joined instructions string and turns the other roles, text and message-list entries into
 * an ordered input array, using buildRoleContentItem for simple role/text items. Building the body
 * also mutates the shared CallConfiguration: when streaming is requested and a handler supplier is
 * present, it registers XAITextGenerationImpl::processStreamChunk as the stream parser. Because
 * the body is built as an argument to postRequest, that parser is always set before the request is
 * sent.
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
import com.zoho.platformai.ai.model.ResponseList;
import com.zoho.platformai.ai.model.TextGeneration;
import com.zoho.platformai.ai.model.Tool;
import com.zoho.platformai.ai.model.ToolChoice;
import com.zoho.platformai.ai.model.ToolResult;
import com.zoho.platformai.ai.responseparser.xai.XAIModelImpl;
import com.zoho.platformai.ai.responseparser.xai.XAITextGenerationImpl;
import com.zoho.platformai.common.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Utility class for handling operations related to the xAI API (Grok).
 * This class provides methods for listing models and generating text/chat
 * completions using the xAI Responses API.
 *
 */
public class XAIUtil {

    /**
     * Lists the available xAI models. This method sends a request to the xAI API
     * to retrieve a list of available models.
     *
     * @param obj Unused parameter.
     * @param configuration The {@link CallConfiguration} object containing configuration settings for the API call.
     * @return A {@link ResponseList} of {@link AIModel} objects representing the available models.
     * @throws AIException If an error occurs during the API call or response processing.
     */
    public static ResponseList<AIModel> getModels(Object obj , CallConfiguration configuration) throws AIException {
        // The obj argument is not read; the request target comes entirely from the configuration.
        HashMap<String, Object> responseMap = AINetworkClientImpl.getRequest(configuration);
        // The "x_ai" label is passed unchanged to XAIModelImpl along with the raw response map.
        return XAIModelImpl.getResponseAsList(responseMap, "x_ai");
    }

    /**
     * Generates chat completions using the xAI API (Responses API).
     *
     * @param reading The {@link ChatReading} object containing the input parameters for the chat generation.
     * @param configuration The {@link CallConfiguration} object containing configuration settings for the API call.
     * @return A {@link TextGeneration} object representing the generated chat response.
     * @throws AIException If an error occurs during the API call or response processing.
     */
    public static TextGeneration generateChats(ChatReading reading, CallConfiguration configuration) throws AIException {
        // getChatJSONObject runs before postRequest starts, so any stream parser it registers on
        // the configuration is in place for the call.
        HashMap<String, Object> responseMap = AINetworkClientImpl.postRequest(configuration, getChatJSONObject(reading, configuration), reading.isStream());
        return XAITextGenerationImpl.getResponse(responseMap);
    }

    private static JSONObject getChatJSONObject(ChatReading reading, CallConfiguration configuration) {
        // Fails fast with an unchecked IllegalStateException rather than an AIException, so
        // callers catching only AIException will not see it.
        if (reading.getModel() == null) {
            throw new IllegalStateException("Model cannot be null");
        }
        JSONObject res = new JSONObject();
        res.put("model", reading.getModel());
        // "store" is sent as false on every request, whatever the reading contains.
        res.put("store", false);

        // Example: context "Be brief" with roles ["system","user"] and contents ["Use
        // English","Hi"] gives instructions "Be brief\nUse English" and a single user item in
        // input.
        StringBuilder instructions = new StringBuilder();
        if (reading.getContext() != null && !reading.getContext().isEmpty()) {
            instructions.append(reading.getContext());
        }

        JSONArray input = new JSONArray();

        // Use Roles and Content; system entries go to the instructions
        String[] roles = reading.getRoles();
        String[] contents = reading.getContent();
        // The roles/content arrays take priority over text; text is used only when either array is
        // null or their lengths differ, so mismatched arrays are dropped silently. Pairs with a
        // null role or content are skipped.
        if (roles != null && contents != null && roles.length == contents.length) {
            for (int i = 0; i < contents.length; i++) {
                if (roles[i] != null && contents[i] != null) {
                    if ("system".equalsIgnoreCase(roles[i])) {
                        if (instructions.length() > 0) instructions.append("\n");
                        instructions.append(contents[i]);
                    } else {
                        input.put(buildRoleContentItem(roles[i], contents[i]));
                    }
                }
            }
        } else if (CommonUtil.isValidString(reading.getText())) {
            input.put(buildRoleContentItem("user", reading.getText()));
        }

        // Message list (tool call / tool result blocks)
        ArrayList<Message> messageList = reading.getMessages();
        // Message-list entries are appended after the role/content or text items, so they follow
        // them in input order.
        if (CommonUtil.isValidArrayList(messageList)) {
            for (Message message : messageList) {
                // Each tool becomes its own flat function_call item carrying no role; name and
                // arguments are left out when the tool has no function.
                if (CommonUtil.isValid(message.getTools())) {
                    for (Tool tool : message.getTools()) {
                        JSONObject funcCall = new JSONObject();
                        funcCall.put("type", "function_call");
                        funcCall.put("call_id", tool.getId());
                        if (tool.getFunction() != null) {
                            funcCall.put("name", tool.getFunction().getName());
                            funcCall.put("arguments", tool.getFunction().getArguments());
                        }
                        input.put(funcCall);
                    }
                } else if (CommonUtil.isValid(message.getToolResults())) {
                    for (ToolResult toolResult : message.getToolResults()) {
                        Object out = toolResult.getContent();
                        JSONObject toolOutput = new JSONObject();
                        toolOutput.put("type", "function_call_output");
                        toolOutput.put("call_id", toolResult.getId());
                        // Tool output is always sent as a string: non-string content via toString,
                        // and null as an empty string.
                        toolOutput.put("output", out instanceof String ? (String) out : (out != null ? out.toString() : ""));
                        input.put(toolOutput);
                    }
                } else {
                    String role = message.getRole();
                    // A system message without plain content does not reach instructions; it falls
                    // to the else branch and is handled like any other role.
                    if ("system".equalsIgnoreCase(role) && message.getContent() != null) {
                        if (instructions.length() > 0) instructions.append("\n");
                        instructions.append(message.getContent());
                    } else {
                        JSONObject msgJSON = new JSONObject();
                        // Roles other than user or assistant, such as "tool", are sent without a
                        // role field.
                        if (role != null && ("user".equalsIgnoreCase(role) || "assistant".equalsIgnoreCase(role))) {
                            msgJSON.put("role", role);
                        }

                        // Plain content wins over the contents list; a message with neither
                        // produces no input item.
                        if (message.getContent() != null) {
                            boolean isAssistant = role != null && "assistant".equalsIgnoreCase(role);
                            JSONArray contentParts = new JSONArray();
                            contentParts.put(new JSONObject()
                                    .put("type", isAssistant ? "output_text" : "input_text")
                                    .put("text", message.getContent()));
                            msgJSON.put("content", contentParts);
                            input.put(msgJSON);
                        } else if (message.getContents() != null && !message.getContents().isEmpty()) {
                            boolean isAssistant = role != null && "assistant".equalsIgnoreCase(role);
                            JSONArray contentParts = new JSONArray();
                            for (AIMessageContent messageContent : message.getContents()) {
                                if (messageContent == null) {
                                    continue;
                                }
                                String type = messageContent.getType();
                                // A part is skipped only when it has a non-null type other than
                                // "text" and no text; parts with a null type are kept.
                                if (type != null && !"text".equals(type) && messageContent.getText() == null) {
                                    continue;
                                }
                                contentParts.put(new JSONObject()
                                        .put("type", isAssistant ? "output_text" : "input_text")
                                        .put("text", messageContent.getText()));
                            }
                            // If every part was skipped, the whole message is left out of input.
                            if (contentParts.length() > 0) {
                                msgJSON.put("content", contentParts);
                                input.put(msgJSON);
                            }
                        }
                    }
                }
            }
        }

        // The instructions key is omitted entirely when neither context nor any system entry
        // supplied text.
        if (instructions.length() > 0) {
            res.put("instructions", instructions.toString());
        }
        res.put("input", input);

        // Stream
        if (configuration.getStreamResponseHandlerSupplier() != null && reading.isStream()) {
            // Streaming is enabled only when both a handler supplier exists and the reading asks
            // for it.
            res.put("stream", true);
            configuration.setStreamResponseParserFn(XAITextGenerationImpl::processStreamChunk);
        }

        // Common parameters
        if (CommonUtil.isValid(reading.getMax_tokens())) {
            // The reading's max_tokens is sent under the Responses API name max_output_tokens.
            res.put("max_output_tokens", reading.getMax_tokens());
        }
        if (CommonUtil.isValid(reading.getTemperature())) {
            res.put("temperature", reading.getTemperature());
        }
        if (CommonUtil.isValid(reading.getTop_p())) {
            res.put("top_p", reading.getTop_p());
        }

        // Tools: function tools + native server-side tools (web_search, x_search)
        if (reading.getTools() != null && !reading.getTools().isEmpty()) {
            JSONArray toolsArr = new JSONArray();
            for (Tool tool : reading.getTools()) {
                String toolType = tool.getType();
                // Function tools need a non-null function; tool types other than function,
                // web_search and x_search are dropped.
                if ("function".equals(toolType) && tool.getFunction() != null) {
                    Function function = tool.getFunction();
                    JSONObject toolJson = new JSONObject();
                    toolJson.put("type", "function");
                    toolJson.put("name", function.getName());
                    if (function.getDescription() != null) {
                        toolJson.put("description", function.getDescription());
                    }
                    if (function.getParameters() != null) {
                        toolJson.put("parameters", function.getParameters());
                    }
                    toolsArr.put(toolJson);
                } else if ("web_search".equals(toolType) || "x_search".equals(toolType)) {
                    // Native search tools are sent with their type alone, carrying no function
                    // data.
                    toolsArr.put(new JSONObject().put("type", toolType));
                }
            }
            // If every tool was filtered out, no tools key is written, though a tool_choice may
            // still be set below.
            if (toolsArr.length() > 0) {
                res.put("tools", toolsArr);
            }
            // Tool choice
            if (reading.getToolChoice() != null) {
                ToolChoice toolChoice = reading.getToolChoice();
                if (toolChoice.getFunctionChoice() != null) {
                    FunctionChoice functionChoice = toolChoice.getFunctionChoice();
                    String type = functionChoice.getType();
                    // "none" and "auto" are sent as bare strings; any other type uses only the
                    // first named function, and with no names no tool_choice is written.
                    if ("none".equals(type) || "auto".equals(type)) {
                        res.put("tool_choice", type);
                    } else if (functionChoice.getFunctions() != null && !functionChoice.getFunctions().isEmpty()) {
                        // Responses API (xAI): tool_choice is top-level "name", not OpenAI chat-style function.name
                        res.put("tool_choice", new JSONObject()
                                .put("type", "function")
                                .put("name", functionChoice.getFunctions().get(0)));
                    }
                }
            }
        }

        // reasoning_effort -> Responses API reasoning.effort
        // Only low / medium / high are accepted; anything else is ignored.
        String reasoningEffort = reading.getReasoningEffort();
        // The match is exact and case-sensitive, so values such as "High" or " low" are not sent
        // at all.
        if (CommonUtil.isValidString(reasoningEffort)) {
            if ("low".equals(reasoningEffort)
                    || "medium".equals(reasoningEffort)
                    || "high".equals(reasoningEffort)) {
                res.put("reasoning", new JSONObject()
                        .put("effort", reasoningEffort.trim().toLowerCase()));
            }
        }

        return res;
    }

    /**
     * Example: ("assistant", "Hello") gives
     * {"role":"assistant","content":[{"type":"output_text","text":"Hello"}]}, while ("tool", "x")
     * gives an item with no role and an input_text part.
     */
    private static JSONObject buildRoleContentItem(String role, String text) {
        // Assistant content uses output_text; every other role uses input_text.
        boolean isAssistant = "assistant".equalsIgnoreCase(role);
        JSONArray contentParts = new JSONArray();
        contentParts.put(new JSONObject().put("type", isAssistant ? "output_text" : "input_text").put("text", text));
        JSONObject item = new JSONObject();
        // Matching is case-insensitive, but the role is written exactly as given, so "User" is
        // sent as "User".
        if ("user".equalsIgnoreCase(role) || "assistant".equalsIgnoreCase(role)) {
            item.put("role", role);
        }
        item.put("content", contentParts);
        return item;
    }
}
