/*
 * Builds OpenAI-style chat and embedding request bodies, sends them through AINetworkClientImpl,
 * and hands each response map to the Ollama parsers. Chat calls go through getChatJSONObject,
 * which folds a ChatReading's context, text, role/content pairs, message history, tools, tool
 * choice, stop sequences and output format into one JSON body. For streamed requests it also puts
 * the chunk parser on the shared CallConfiguration. verifyKey sends a one-token chat to a fixed
 * model, and embeddings send the first element of a JSON-array text, or the raw text, as the
 * prompt.
 */
package com.zoho.platformai.ai.api;

import com.zoho.platformai.ai.client.AINetworkClientImpl;
import com.zoho.platformai.ai.conf.CallConfiguration;
import com.zoho.platformai.ai.exception.AIException;
import com.zoho.platformai.ai.model.AIMessageContent;
import com.zoho.platformai.ai.model.AIModel;
import com.zoho.platformai.ai.model.AIModelImpl;
import com.zoho.platformai.ai.model.ChatReading;
import com.zoho.platformai.ai.model.EmbedGeneration;
import com.zoho.platformai.ai.model.Function;
import com.zoho.platformai.ai.model.Message;
import com.zoho.platformai.ai.model.Reading;
import com.zoho.platformai.ai.model.ResponseList;
import com.zoho.platformai.ai.model.ResponseListImpl;
import com.zoho.platformai.ai.model.TextGeneration;
import com.zoho.platformai.ai.model.Tool;
import com.zoho.platformai.ai.model.ToolChoice;
import com.zoho.platformai.ai.model.ToolResult;
import com.zoho.platformai.ai.responseparser.ollama.OllamaEmbedGenerationImpl;
import com.zoho.platformai.ai.responseparser.ollama.OllamaModelImpl;
import com.zoho.platformai.ai.responseparser.ollama.OllamaTextGenrationImpl;
import com.zoho.platformai.common.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class utilizes ollama standard to send request to various llms
 */
public class OllamaUtil {

    /**
     * class level Logger variable
     */
    private static final Logger LOGGER = Logger.getLogger(OllamaUtil.class.getName());

    /**
     * Verification Model
     */
    private static final String VERIFICATION_MODEL = "gpt-oss:20b";

    /**
     * Generate Chats with OpenAI Standard
     *
     * @param reading Reading object
     * @param configuration Configuration object
     * @return TextGeneration
     * @throws com.zoho.platformai.ai.exception.AIException raise this request
     * fails
     */
    public static TextGeneration generateChats(ChatReading reading, CallConfiguration configuration) throws AIException {
        // getChatJSONObject is evaluated as an argument before postRequest runs, so any stream
        // parser it sets on the configuration is already in place when the request is sent.
        HashMap<String, Object> responseMap = AINetworkClientImpl.postRequest(configuration, getChatJSONObject(reading, configuration), reading.isStream());
        // The "ollama" label is passed to the text-generation parser alongside the raw response
        // map.
        return OllamaTextGenrationImpl.getResponse(responseMap, "ollama");
    }

    /**
     * Fetch Models with OpenAI Standard
     *
     * @param obj null
     * @param configuration CallConfiguration
     * @return ResponseList<AIModel> ModelList
     * @throws AIException raise if error occurs
     */
    public static ResponseList<AIModel> getModels(Object obj, CallConfiguration configuration) throws AIException {
        // A GET built from the configuration alone, with no request body; the map is turned into a
        // model list by the Ollama model parser.
        HashMap<String, Object> responseMap = AINetworkClientImpl.getRequest(configuration);
        return OllamaModelImpl.getResponseAsList(responseMap, "ollama");
    }

    /**
     * Verify the key by sending a minimal chat request
     *
     * @param obj Object
     * @param configuration CallConfiguration
     * @return ResponseList<AIModel>
     * @throws AIException throw if error occurs
     */
    public static ResponseList<AIModel> verifyKey(Object obj, CallConfiguration configuration) throws AIException {
        // The key is tested with a real chat call rather than a model listing: one user message
        // "hi" sent to the fixed verification model.
        JSONObject verificationBody = new JSONObject();
        verificationBody.put("model", VERIFICATION_MODEL);
        // A limit of one token keeps the test reply as small as possible.
        verificationBody.put("max_tokens", 1);

        JSONArray messages = new JSONArray();
        JSONObject message = new JSONObject();
        message.put("role", "user");
        message.put("content", "hi");
        messages.put(message);
        verificationBody.put("messages", messages);

        HashMap<String, Object> responseMap = AINetworkClientImpl.postRequest(configuration, verificationBody, false);
        // Error detection on the response map goes to the same-named class in the
        // responseparser.ollama package; the reply text itself is never read.
        com.zoho.platformai.ai.responseparser.ollama.OllamaUtil.checkError(responseMap);

        // The result is always a one-element list holding the verification model name, not the
        // models the provider offers.
        ResponseListImpl<AIModel> responseList = new ResponseListImpl<>();
        responseList.add(new AIModelImpl(VERIFICATION_MODEL));
        return responseList;
    }

    /**
     * Parse the chat text and prompts into a JSONObject for generating a completion
     *
     * @param reading Reading
     * @param configuration CallConfiguration
     * @return JSONObject
     */
    private static JSONObject getChatJSONObject(ChatReading reading, CallConfiguration configuration) {
        // Fields are added in a fixed order, and later ones can replace earlier ones: a format
        // type set at the end replaces the plain format entry.
        JSONObject jsonObject = new JSONObject();
        // A missing model fails here, before any request is built or sent.
        if (reading.getModel() == null) {
            throw new IllegalStateException("Model cannot be null");
        }
        jsonObject.put("model", reading.getModel());

        CommonUtil.putIfNotNull(jsonObject, "temperature", reading.getTemperature());
        CommonUtil.putIfNotNull(jsonObject, "max_tokens", reading.getMax_tokens());
        CommonUtil.putIfNotNull(jsonObject, "top_p", reading.getTop_p());
        CommonUtil.putIfNotNull(jsonObject, "seed", reading.getSeed());
        // A variations count of zero or less becomes null, so "n" is left out rather than sent as
        // 0.
        CommonUtil.putIfNotNull(jsonObject, "n", reading.getVariations() > 0 ? reading.getVariations() : null);
        CommonUtil.putIfNotNull(jsonObject, "user", reading.getUserIdentifier());

        // Streaming needs both a handler supplier on the configuration and a streaming reading;
        // otherwise "stream" is sent explicitly as false.
        if (configuration.getStreamResponseHandlerSupplier() != null && reading.isStream()) {
            jsonObject.put("stream", true);
            jsonObject.put("stream_options", new JSONObject().put("include_usage", true));
            // The chunk parser is stored on the configuration, which is shared state that the
            // network client reads when it sends the request.
            configuration.setStreamResponseParserFn(OllamaTextGenrationImpl::processStreamChunk);
        } else {
            jsonObject.put("stream", false);
        }

        String effort = reading.getReasoningEffort();
        // An explicit reasoning effort wins; only when it is null or blank does the thinking flag
        // decide it. For example, effort "  " with thinking true becomes "medium", and with
        // thinking false becomes "none". If both are absent, no key is sent.
        if ((effort == null || effort.trim().isEmpty()) && reading.getEnableThinking() != null) {
            effort = reading.getEnableThinking() ? "medium" : "none";
        }
        if (effort != null && !effort.trim().isEmpty()) {
            jsonObject.put("reasoning_effort", effort.trim());
        }

        // Messages are appended in this order: the system context, then either the single text or
        // the role/content pairs, then the structured message history.
        JSONArray messages = new JSONArray();

        if (reading.getContext() != null) {
            messages.put(new JSONObject()
                    .put("role", "system")
                    .put("content", reading.getContext()));
        }

        // A non-null text replaces the role/content arrays entirely; the arrays are read only when
        // there is no text.
        if (reading.getText() != null) {
            JSONObject message = new JSONObject();
            message.put("role", "user");
            message.put("content", reading.getText());
            messages.put(message);
        } else {
            String[] roles = reading.getRoles();
            String[] contents = reading.getContent();

            // The pairs are used only when the two arrays have equal length; a mismatch drops
            // every pair, and a pair with a null role or content is skipped alone.
            if (roles != null && contents != null && roles.length == contents.length) {
                for (int i = 0; i < contents.length; i++) {
                    if (roles[i] != null && contents[i] != null) {
                        JSONObject message = new JSONObject()
                                .put("role", roles[i])
                                .put("content", contents[i]);
                        messages.put(message);
                    }
                }
            }
        }

        // Each history message is sent in the first form that applies: plain content, a typed
        // content array, tool calls, or tool results. A message with none of these is dropped.
        ArrayList<Message> messageList = reading.getMessages();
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
                    JSONArray contentArray = new JSONArray();
                    for (AIMessageContent content : msg.getContents()) {
                        JSONObject contentJson = new JSONObject();
                        if (content.getType() != null) {
                            contentJson.put("type", content.getType());
                        }
                        if (content.getText() != null) {
                            contentJson.put("text", content.getText());
                        }
                        contentArray.put(contentJson);
                    }
                    message.put("content", contentArray);
                    messages.put(message);
                } else if (CommonUtil.isValid(msg.getTools())) {
                    JSONArray tool_calls = new JSONArray();
                    for (Tool tool : msg.getTools()) {
                        JSONObject tool_call = new JSONObject();
                        JSONObject function = new JSONObject();
                        function.put("name", tool.getFunction().getName());
                        function.put("arguments", tool.getFunction().getArguments());
                        tool_call.put("id", tool.getId());
                        tool_call.put("type", tool.getType());
                        tool_call.put("function", function);
                        // If the message has no role of its own, the role is taken from the first
                        // tool in the list.
                        if (!message.has("role")) {
                            message.put("role", tool.getRole());
                        }
                        tool_calls.put(tool_call);
                    }
                    message.put("tool_calls", tool_calls);
                    messages.put(message);
                } else if (CommonUtil.isValid(msg.getToolResults())) {
                    for (ToolResult toolResult : msg.getToolResults()) {
                        JSONObject newMessage = new JSONObject();
                        newMessage.put("tool_call_id", toolResult.getId());
                        newMessage.put("content", toolResult.getContent());
                        newMessage.put("name", toolResult.getName());
                        newMessage.put("role", toolResult.getRole());
                        messages.put(newMessage);
                    }
                }
            }
        }

        jsonObject.put("messages", messages);

        // Any non-null tool list produces a "tools" array, even an empty one. Tools without a
        // function are skipped.
        if (reading.getTools() != null) {
            JSONArray toolsArray = new JSONArray();
            for (Tool tool : reading.getTools()) {
                if (tool.getFunction() == null) {
                    continue;
                }
                Function function = tool.getFunction();
                JSONObject toolJson = new JSONObject()
                        .put("type", tool.getType())
                        .put("function", new JSONObject()
                                .put("name", function.getName())
                                .put("description", function.getDescription())
                                .put("parameters", function.getParameters()));
                toolsArray.put(toolJson);
            }
            jsonObject.put("tools", toolsArray);
        }

        if (reading.getToolChoice() != null) {
            ToolChoice choice = reading.getToolChoice();
            // Only the first function name is used. An empty list means "auto". For example,
            // ["get_weather","x"] gives {"type":"function","function":{"name":"get_weather"}},
            // while ["none"] is sent as the plain string "none".
            List<String> functionNames = choice.getFunctionChoice().getFunctions();
            String functionName = "auto";
            if (!functionNames.isEmpty()) {
                functionName = functionNames.get(0);
            }
            if ("none".equals(functionName) || "auto".equals(functionName)) {
                jsonObject.put("tool_choice", functionName);
            } else {
                jsonObject.put("tool_choice", new JSONObject()
                        .put("type", "function")
                        .put("function", new JSONObject().put("name", functionName)));
            }
        }

        List<String> stop = reading.getStopSequences();
        // A single stop sequence is sent as a string, and two or more are sent as an array. An
        // empty list sends nothing.
        if (stop != null && !stop.isEmpty()) {
            if (stop.size() == 1) {
                jsonObject.put("stop", stop.get(0));
            } else {
                jsonObject.put("stop", new JSONArray(stop));
            }
        }

        // Plain format gives {"type": format}. If a response format type is also set, the block
        // below replaces this entry.
        if (reading.getFormat() != null) {
            jsonObject.put("response_format", new JSONObject().put("type", reading.getFormat()));
        }

        if (reading.getResponseFormatType() != null) {
            JSONObject responseFormat = new JSONObject();
            responseFormat.put("type", reading.getResponseFormatType());
            // For "json_schema" the schema is wrapped under the fixed name "Output_Structure".
            // Other types send only {"type": ...}.
            if(reading.getResponseFormatType().equals("json_schema")) {
                JSONObject jsonSchema = new JSONObject();
                jsonSchema.put("name", "Output_Structure");
                jsonSchema.put("schema",reading.getResponseFormatSchema());
                responseFormat.put("json_schema",jsonSchema);
            }
            jsonObject.put("response_format", responseFormat);
        }

        return jsonObject;
    }

    /**
     * Generate Embeddings with OpenAI Standard
     *
     * @param reading Reading
     * @param configuration CallConfiguration
     * @return EmbedGeneration
     * @throws AIException raised when error occurs
     */
    public static EmbedGeneration generateEmbeddings(Reading reading, CallConfiguration configuration) throws AIException {
        // Embeddings are never streamed, and the response map goes straight to the Ollama
        // embedding parser.
        HashMap<String, Object> responseMap = AINetworkClientImpl.postRequest(configuration, getEmbeddingsJOSNObject(reading), false);
        return OllamaEmbedGenerationImpl.getResponse(responseMap);
    }

    /**
     * Parse the input of embeddings
     *
     * @param reading Reading
     * @return JSONobject
     */
    private static JSONObject getEmbeddingsJOSNObject(Reading reading) {
        JSONObject embedBody = new JSONObject();
        String text = null;
        // Text is checked before model, so a reading missing both reports the text.
        if (reading.getText() == null) {
            throw new IllegalStateException("Text cannot be null");
        }
        if (reading.getModel() == null) {
            throw new IllegalStateException("Model cannot be null");
        }
        try {
            // Text that parses as a JSON array is reduced to its first element, so
            // '["hello","world"]' sends "hello". Text that is not an array is sent unchanged. So
            // is "[]", because get(0) on an empty array also throws JSONException.
            text = (String) new JSONArray(reading.getText()).get(0);
        } catch (JSONException e) {
            LOGGER.log(Level.INFO, "Not a valid json array in reading text");
            text = reading.getText();
        }
        embedBody.put("model", reading.getModel());
        embedBody.put("prompt", text);
        return embedBody;
    }
}
