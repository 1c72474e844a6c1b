/*
 * Sends chat and text requests to the Bedrock Converse endpoint and turns the replies into
 * TextGeneration results. generateChats and generatePromptChats each choose a model, falling back
 * to a fixed default. They build the URL from the configured base URL, assemble a JSON body with
 * the private builders, post it through postRequest, and pass the response map to
 * AWSBedrockTextGenerationImpl. generateTexts reuses generateChats, while verifyKey and every
 * other operation return null without contacting the service.
 */
package com.zoho.platformai.ai.api;

import com.zoho.platformai.ai.auth.Authorization;
import com.zoho.platformai.ai.conf.Configuration;
import com.zoho.platformai.ai.connection.ProxyConnectionUtil;
import com.zoho.platformai.ai.exception.AIException;
import com.zoho.platformai.ai.model.AIFile;
import com.zoho.platformai.ai.model.AIFineTune;
import com.zoho.platformai.ai.model.AIJob;
import com.zoho.platformai.ai.model.AIJobEvent;
import com.zoho.platformai.ai.model.AIModel;
import com.zoho.platformai.ai.model.ChatReading;
import com.zoho.platformai.ai.model.EmbedGeneration;
import com.zoho.platformai.ai.model.Function;
import com.zoho.platformai.ai.model.ImageGeneration;
import com.zoho.platformai.ai.model.Reading;
import com.zoho.platformai.ai.model.ResponseList;
import com.zoho.platformai.ai.model.TextGeneration;
import com.zoho.platformai.ai.model.TokenGeneration;
import com.zoho.platformai.ai.model.Tool;
import com.zoho.platformai.ai.model.ToolChoice;
import com.zoho.platformai.ai.responseparser.awsbedrock.AWSBedrockTextGenerationImpl;
import com.zoho.platformai.ai.stream.StreamResponseHandler;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementation of AWS Bedrock Converse API.
 * Uses the unified Converse endpoint: POST {baseURL}/model/{model_id}/converse
 * <ul>
 * <li>generateChats          — Reading with text field (+ optional tools, tool_choice)</li>
 * <li>generatePromptChats     — ChatReading with roles/content arrays</li>
 * <li>generateTexts          — text generation (same as generateChats)</li>
 * <li>verifyKey              — not supported, returns null</li>
 * </ul>
 */
public class AWSBedrockImpl extends AWSBedrockBase {
    private static final Logger LOGGER = Logger.getLogger(AWSBedrockImpl.class.getName());

    public AWSBedrockImpl(Configuration configuration, Authorization authorization, Supplier<StreamResponseHandler> streamResponseHandlerSupplier) {
        super(configuration, authorization, streamResponseHandlerSupplier);
    }

    // ─── generateChats ────────────────────────────────────────────────────────────
    // Uses the unified /converse endpoint.

    @Override
    public TextGeneration generateChats(Reading reading) throws AIException {
        // A null model falls back to the fixed default id; the model is concatenated unescaped
        // into the path, so base URL B and model m give B/model/m/converse.
        String model = reading.getModel() != null
                ? reading.getModel()
                : "us.anthropic.claude-sonnet-4-6";
        String url = configuration.getBaseURL() + "/model/" + model + "/converse";
        HashMap<String, Object> responseMap = postRequest(url, getChatJSONObject(reading), false);
        return AWSBedrockTextGenerationImpl.getResponse(responseMap);
    }

    // ─── generatePromptChats ──────────────────────────────────────────────────────

    @Override
    public TextGeneration generatePromptChats(ChatReading reading) throws AIException {
        // Uses the same model default and URL as generateChats, but the body comes from the
        // ChatReading's context, roles and contents rather than from a single text field.
        String model = reading.getModel() != null
                ? reading.getModel()
                : "us.anthropic.claude-sonnet-4-6";
        String url = configuration.getBaseURL() + "/model/" + model + "/converse";
        HashMap<String, Object> responseMap = postRequest(url, getPromptChatJSONObject(reading), false);
        return AWSBedrockTextGenerationImpl.getResponse(responseMap);
    }

    // ─── verifyKey ────────────────────────────────────────────────────────────────

    @Override
    public TextGeneration verifyKey(com.zoho.platformai.ai.model.ChatReading reading) throws AIException {
        // Key verification is not implemented for this vendor, so callers get null instead of a
        // result or an exception.
        return null;
    }

    // ─── generateTexts ────────────────────────────────────────────────────────────

    @Override
    public TextGeneration generateTexts(Reading reading) throws AIException {
        return generateChats(reading); // same converse endpoint handles text generation
    }

    // ─── Unsupported ops ──────────────────────────────────────────────────────────

    @Override public TextGeneration generateSummarize(Reading reading) throws AIException { return null; }
    /**
     * Each of these overrides, generateSummarize included, returns null at once, without building
     * a request or using the token.
     */
    @Override public TextGeneration generateAnswer(Reading reading) throws AIException { return null; }
    @Override public TextGeneration generateInsights(Reading reading) throws AIException { return null; }
    @Override public TextGeneration generateBatch(Reading reading) throws AIException { return null; }
    @Override public TextGeneration generateEmailActions(Reading reading) throws AIException { return null; }
    @Override public TextGeneration callWritingAssistant(Reading reading) throws AIException { return null; }
    @Override public TextGeneration generateNAL(Reading reading) throws AIException { return null; }
    @Override public EmbedGeneration generateEmbeddings(Reading reading) throws AIException { return null; }
    @Override public ImageGeneration generateImages(Reading reading) throws AIException { return null; }
    @Override public ResponseList<AIModel> getModels() throws AIException { return null; }
    @Override public TokenGeneration generateTokens(JSONObject genTokenObj) throws AIException { return null; }
    @Override public AIFile uploadFile(AIFile aiFile) throws AIException { return null; }
    @Override public AIJob submitAIJob(AIFineTune fineTune) throws AIException { return null; }
    @Override public AIJob getAIJob(String fineTuneId) throws AIException { return null; }
    @Override public AIJobEvent getAIJobEvent(String fineTuneId) throws AIException { return null; }
    @Override public AIJob cancelAIJob(String fineTuneId) throws AIException { return null; }
    @Override public InputStream getFileContent(String fileId) throws AIException { return null; }

    // ─── HTTP Helper ──────────────────────────────────────────────────────────────

    private HashMap<String, Object> postRequest(String url, JSONObject body, boolean stream) throws AIException {
        // Any failure while setting up or executing the request, including a null access token or
        // an error raised by ProxyConnectionUtil, is rethrown as an AIException that wraps the
        // original.
        try {
            ProxyConnectionUtil proxy = new ProxyConnectionUtil();
            proxy.setHttpConfiguration(configuration);
            proxy.setUrl(url);
            proxy.setRequestMethod("POST");

            // The body is serialized once, so the same string is both measured for Content-Length
            // and sent.
            String bodyStr = body.toString();
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + accessToken.getAuthToken());
            headers.put("Content-Type", "application/json");
            // This counts bytes in the platform default charset, not characters: "héllo" is 5
            // characters but 6 bytes when that charset is UTF-8.
            headers.put("Content-Length", String.valueOf(bodyStr.getBytes().length));
            proxy.setRequestProperty(headers);
            proxy.setTimeOut(configuration.getConnectionTimeout());
            proxy.setReadTimeOut(configuration.getReadTimeout());
            proxy.setDoOutput(true);
            proxy.setContent(bodyStr);

            // Streaming hooks are attached only when stream is true and both the supplier and the
            // parser function are non-null; otherwise no streaming hooks are attached.
            if (stream && getStreamResponseHandlerSupplier() != null && getStreamResponseParserFn() != null) {
                proxy.setStreamResponseHandlerSupplier(streamResponseHandlerSupplier);
                proxy.setStreamResponseParserFn(streamResponseParserFn);
            }

            // Only the URL is logged, never the body or the authorization header.
            LOGGER.log(Level.INFO, "Calling AWS Bedrock API: {0}", url);
            return proxy.getInputStreamString();
        } catch (Exception ex) {
            throw new AIException(ex);
        }
    }

    // ─── Request Body Builders ────────────────────────────────────────────────────

    /**
     * Builds the Converse API request body for chat generation.
     * <pre>{
     *   "messages": [
     *     {"role": "user",      "content": [{"text": "What is 2+2?"}]},
     *     {"role": "assistant", "content": [{"text": "4"}]},
     *     {"role": "user",      "content": [{"text": "Multiply by 3"}]}
     *   ],
     *   "inferenceConfig": {"maxTokens": 1000, "temperature": 0.7, "topP": 0.9},
     *   "toolConfig": {...}
     * }</pre>
     */
    private JSONObject getChatJSONObject(Reading reading) {
        // Builds the messages from the reading's text and adds toolConfig only when tools are set;
        // null or empty text leaves messages as an empty array.
        JSONObject body = new JSONObject();
        JSONArray messagesArr = new JSONArray();

        // Handle text from reading -- support both plain string and chat history
        String prompt = reading.getText();
        if (prompt != null && !prompt.isEmpty()) {
            // Text that starts with [ and ends with ] is tried as JSON: each element's role
            // defaults to user and its content to an empty string, so [{"content":"hi"}] becomes
            // one user message with text hi.
            if (prompt.startsWith("[") && prompt.endsWith("]")) {
                // Chat history: [{role: user/assistant, content: "..."}]
                try {
                    JSONArray existingMessages = new JSONArray(prompt);
                    for (int i = 0; i < existingMessages.length(); i++) {
                        JSONObject msg = existingMessages.getJSONObject(i);
                        String role = msg.optString("role", "user");
                        String content = msg.optString("content", "");
                        messagesArr.put(buildTextMessage(role, content));
                    }
                } catch (Exception e) {
                    // If parsing fails, as for text like [draft], the whole text is sent as one
                    // user message; entries appended before a failing element stay in the array,
                    // and the raw text follows them.
                    messagesArr.put(buildTextMessage("user", prompt));
                }
            } else {
                messagesArr.put(buildTextMessage("user", prompt));
            }
        }

        // A non-null but empty tool list still produces a toolConfig whose tools array is empty.
        if (reading.getTools() != null) {
            body.put("toolConfig", buildToolConfig(reading));
        }

        body.put("messages", messagesArr);
        body.put("inferenceConfig", buildInferenceConfig(reading));

        return body;
    }

    /**
     * Builds the Converse API request body for multi-turn chat via ChatReading.
     */
    private JSONObject getPromptChatJSONObject(ChatReading reading) {
        JSONObject body = new JSONObject();

        // System message
        if (reading.getContext() != null && !reading.getContext().isEmpty()) {
            // The system field is a list of text blocks, and a null or empty context leaves it out
            // entirely.
            JSONArray systemArr = new JSONArray();
            systemArr.put(new JSONObject().put("text", reading.getContext()));
            body.put("system", systemArr);
        }

        // Messages — using roles and content arrays from ChatReading
        JSONArray messagesArr = new JSONArray();
        String[] roles = reading.getRoles();
        String[] contents = reading.getContent();
        // Both arrays must be non-null or no messages are sent. The loop runs over contents, so
        // roles needs at least as many entries; otherwise an ArrayIndexOutOfBoundsException is
        // thrown outside postRequest's try. Any extra roles are ignored.
        if (roles != null && contents != null) {
            for (int i = 0; i < contents.length; i++) {
                messagesArr.put(buildTextMessage(roles[i], contents[i]));
            }
        }
        body.put("messages", messagesArr);
        body.put("inferenceConfig", buildInferenceConfigFromChatReading(reading));

        return body;
    }

    /**
     * Builds a message in Converse API format:
     * <pre>{"role": "user", "content": [{"text": "..."}]}</pre>
     */
    private JSONObject buildTextMessage(String role, String content) {
        // Each turn carries one text block; with org.json, putting a null content removes the key,
        // which leaves a block with no text.
        JSONArray contentArr = new JSONArray();
        contentArr.put(new JSONObject().put("text", content));
        return new JSONObject().put("role", role).put("content", contentArr);
    }

    /**
     * Copies only the fields the reading sets, renamed to camelCase keys; max_tokens 1000 with the
     * others null gives {"maxTokens":1000}, and setting none gives an empty object.
     */
    private JSONObject buildInferenceConfig(Reading reading) {
        JSONObject config = new JSONObject();
        if (reading.getMax_tokens() != null) config.put("maxTokens", reading.getMax_tokens());
        if (reading.getTemperature() != null) config.put("temperature", reading.getTemperature());
        if (reading.getTop_p() != null) config.put("topP", reading.getTop_p());
        return config;
    }

    /**
     * Applies the same mapping as buildInferenceConfig to a ChatReading.
     */
    private JSONObject buildInferenceConfigFromChatReading(ChatReading reading) {
        JSONObject config = new JSONObject();
        if (reading.getMax_tokens() != null) config.put("maxTokens", reading.getMax_tokens());
        if (reading.getTemperature() != null) config.put("temperature", reading.getTemperature());
        if (reading.getTop_p() != null) config.put("topP", reading.getTop_p());
        return config;
    }

    /**
     * Converts the reading's tools to Converse API toolConfig format.
     * <pre>Converse format:
     * {"tools": [{"toolSpec": {"name": "calc", "inputSchema": {"json": {...}}}}]}
     * </pre>
     */
    private JSONObject buildToolConfig(Reading reading) {
        // Skips tools that have no function; each remaining tool becomes a toolSpec with its name
        // and, when present, its description and its parameters nested under inputSchema.json.
        JSONObject toolConfig = new JSONObject();
        JSONArray toolsArr = new JSONArray();

        List<Tool> tools = reading.getTools();
        if (tools != null) {
            for (Tool tool : tools) {
                Function function = tool.getFunction();
                if (function == null) continue;

                JSONObject toolSpec = new JSONObject();
                toolSpec.put("name", function.getName());
                if (function.getDescription() != null) {
                    toolSpec.put("description", function.getDescription());
                }
                if (function.getParameters() != null) {
                    toolSpec.put("inputSchema", new JSONObject().put("json", function.getParameters()));
                }

                toolsArr.put(new JSONObject().put("toolSpec", toolSpec));
            }
        }
        toolConfig.put("tools", toolsArr);

        // Map tool_choice
        if (reading.getToolChoice() != null) {
            // Maps the ToolChoice's function string: "auto" gives {"auto":{}} and "any" gives
            // {"any":{}}. Any other non-empty value, such as calc, gives {"tool":{"name":"calc"}},
            // and a null or empty value adds no toolChoice key.
            ToolChoice choice = reading.getToolChoice();
            String fn = choice.getFunction();
            if ("auto".equals(fn)) {
                toolConfig.put("toolChoice", new JSONObject().put("auto", new JSONObject()));
            } else if ("any".equals(fn)) {
                toolConfig.put("toolChoice", new JSONObject().put("any", new JSONObject()));
            } else if (fn != null && !fn.isEmpty()) {
                toolConfig.put("toolChoice", new JSONObject().put("tool", new JSONObject().put("name", fn)));
            }
        }

        return toolConfig;
    }
}
