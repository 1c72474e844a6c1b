/*
 * Sends Sarvam chat completion requests and turns the replies into TextGeneration objects. Plain
 * readings are built by getChatJSONObject, where the text may be a ready-made JSON message array.
 * ChatReadings are built by getPromptChatJSONObject, from a system context and role/content pairs.
 * Both builders then apply shared parameters, streaming and tools, in that order. Because tools
 * come after streaming, a request with tools clears the streaming setup. postRequest posts the
 * body with the subscription key, and streams only when the flag, the handler supplier and the
 * parser function are all present.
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
import com.zoho.platformai.ai.responseparser.sarvam.SarvamTextGenerationImpl;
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
 * Implementation of the Sarvam provider interface. Sends requests to Sarvam
 * API endpoints. Currently only chat completion methods are implemented; other
 * abstract methods return null (placeholders).
 */
public class SarvamImpl extends SarvamBase {

    private static final Logger LOGGER = Logger.getLogger(SarvamImpl.class.getName());

    public SarvamImpl(Configuration configuration, Authorization authorization, Supplier<StreamResponseHandler> streamResponseHandlerSupplier) {
        super(configuration, authorization, streamResponseHandlerSupplier);
    }

    @Override
    public TextGeneration generateChats(Reading reading) throws AIException {
        // The body is built before the call, so any stream parser set by applyStream is already on
        // the instance when postRequest decides whether to stream.
        HashMap<String, Object> responseMap = postRequest(
                configuration.getBaseURL() + "/chat/completions",
                getChatJSONObject(reading),
                reading.isStream()
        );
        // A streamed reply has gone to the stream handler, so there is none to parse.
        if (reading.isStream() && getStreamResponseParserFn() != null) return null;
        // Reached for non-streamed requests, including streaming readings whose tools cleared the
        // parser function.
        return SarvamTextGenerationImpl.getResponse(responseMap, "sarvam");
    }

    @Override
    public TextGeneration generateTexts(Reading reading) throws AIException {
        // Plain text generation goes through the same chat-completions path as chats.
        return generateChats(reading);
    }

    @Override
    public TextGeneration generatePromptChats(ChatReading reading) throws AIException {
        // The same endpoint as generateChats; only the body builder differs.
        HashMap<String, Object> responseMap = postRequest(
                configuration.getBaseURL() + "/chat/completions",
                getPromptChatJSONObject(reading),
                reading.isStream()
        );
        // A streamed reply has gone to the stream handler, so there is none to parse.
        if (reading.isStream() && getStreamResponseParserFn() != null) return null;
        return SarvamTextGenerationImpl.getResponse(responseMap, "sarvam");
    }

    // ── Placeholder implementations ──────────────────────────────────

    @Override
    public ResponseList<AIModel> getModels() throws AIException {
        return null;
    }

    @Override
    public TextGeneration verifyKey(ChatReading reading) throws AIException {
        return null;
    }

    @Override
    public TextGeneration generateSummarize(Reading reading) throws AIException {
        return null;
    }

    @Override
    public ImageGeneration generateImages(Reading reading) throws AIException {
        return null;
    }

    @Override
    public TextGeneration generateBatch(Reading reading) throws AIException {
        return null;
    }

    @Override
    public TextGeneration generateAnswer(Reading reading) throws AIException {
        return null;
    }

    @Override
    public TextGeneration generateInsights(Reading reading) throws AIException {
        return null;
    }

    @Override
    public TokenGeneration generateTokens(JSONObject genTokenObj) throws AIException {
        return null;
    }

    @Override
    public EmbedGeneration generateEmbeddings(Reading reading) throws AIException {
        return null;
    }

    @Override
    public AIFile uploadFile(AIFile aiFile) throws AIException {
        return null;
    }

    @Override
    public AIJob submitAIJob(AIFineTune fineTune) throws AIException {
        return null;
    }

    @Override
    public AIJob getAIJob(String fineTuneId) throws AIException {
        return null;
    }

    @Override
    public InputStream getFileContent(String fileId) throws AIException {
        return null;
    }

    @Override
    public AIJobEvent getAIJobEvent(String fineTuneId) throws AIException {
        return null;
    }

    @Override
    public AIJob cancelAIJob(String fineTuneId) throws AIException {
        return null;
    }

    @Override
    public TextGeneration generateEmailActions(Reading reading) throws AIException {
        return null;
    }

    @Override
    public TextGeneration callWritingAssistant(Reading reading) throws AIException {
        return null;
    }

    @Override
    public TextGeneration generateNAL(Reading reading) throws AIException {
        return null;
    }

    // ── HTTP helper ──────────────────────────────────────────────────
    private HashMap<String, Object> postRequest(String url, JSONObject jsonObject, boolean stream) throws AIException {
        // Each call creates a new ProxyConnectionUtil configured from the instance's
        // configuration, so connection settings are not shared between requests.
        try {
            ProxyConnectionUtil proxyConnectionUtil = new ProxyConnectionUtil();
            proxyConnectionUtil.setHttpConfiguration(configuration);
            proxyConnectionUtil.setUrl(url);
            proxyConnectionUtil.setRequestMethod("POST");

            String body = jsonObject.toString();

            HashMap<String, String> requestHeader = new HashMap<>();
            // Sarvam takes the token in an "api-subscription-key" header.
            requestHeader.put("api-subscription-key", accessToken.getAuthToken());
            requestHeader.put("Content-Type", "application/json");
            // The length is the byte count of the serialized body string.
            requestHeader.put("Content-Length", "" + body.getBytes().length);

            proxyConnectionUtil.setRequestProperty(requestHeader);
            proxyConnectionUtil.setTimeOut(configuration.getConnectionTimeout());
            proxyConnectionUtil.setReadTimeOut(configuration.getReadTimeout());
            proxyConnectionUtil.setDoOutput(true);

            proxyConnectionUtil.setContent(body);

            // Reading the stream flag here as well means a parser function left over from an
            // earlier streaming call does not turn a non-streaming request into a stream.
            if (stream && getStreamResponseHandlerSupplier() != null && getStreamResponseParserFn() != null) {
                proxyConnectionUtil.setStreamResponseHandlerSupplier(streamResponseHandlerSupplier);
                proxyConnectionUtil.setStreamResponseParserFn(streamResponseParserFn);
            }

            LOGGER.log(Level.INFO, "Calling Sarvam API: {0} Post Method", url);
            // The returned map is what the callers pass on to the Sarvam text parser.
            return proxyConnectionUtil.getInputStreamString();
        } catch (Exception ex) {
            // Any failure while building or sending the request reaches callers as an AIException.
            throw new AIException(ex);
        }
    }

    // ── Request builders ─────────────────────────────────────────────

    private JSONObject getChatJSONObject(Reading reading) {
        JSONObject body = new JSONObject();
        // Falls back to the configured chat model when the reading names none.
        body.put("model", reading.getModel() != null ? reading.getModel() : configuration.getChatModel());
        applyCommonParams(body, reading);

        JSONArray messages = new JSONArray();

        // A prompt shaped like a JSON array is taken as a ready-made message list
        String prompt = reading.getText();
        // Text that starts with "[" and ends with "]" is parsed and sent as the whole message
        // list. For example, [{"role":"user","content":"hi"}] is used as is. Text such as "[note]"
        // that is not valid JSON makes the JSONArray constructor throw JSONException. That
        // exception reaches the caller directly, because the body is built outside postRequest's
        // try. A null text leaves the message list empty.
        if (prompt != null && !prompt.isEmpty() && prompt.startsWith("[") && prompt.endsWith("]")) {
            messages = new JSONArray(prompt);
        } else if (prompt != null) {
            messages.put(new JSONObject()
                    .put("role", "user")
                    .put("content", prompt));
        }

        body.put("messages", messages);

        // Tools must be applied after streaming, because applyToolsAndFormat undoes what
        // applyStream set.
        applyStream(body, reading);
        applyToolsAndFormat(body, reading);

        return body;
    }

    private JSONObject getPromptChatJSONObject(ChatReading reading) {
        JSONObject body = new JSONObject();
        body.put("model", reading.getModel() != null ? reading.getModel() : configuration.getChatModel());
        applyCommonParams(body, reading);

        JSONArray messages = new JSONArray();
        // The system context always comes before the role/content pairs.
        if (reading.getContext() != null) {
            messages.put(new JSONObject()
                    .put("role", "system")
                    .put("content", reading.getContext()));
        }

        String[] roles = reading.getRoles();
        String[] content = reading.getContent();

        // Pairs are used only when both arrays exist and have equal length. Within that, a pair
        // with a null role or content is skipped.
        if (roles != null && content != null && roles.length == content.length) {
            for (int i = 0; i < content.length; i++) {
                if (roles[i] != null && content[i] != null) {
                    messages.put(new JSONObject()
                            .put("role", roles[i])
                            .put("content", content[i]));
                }
            }
        }

        body.put("messages", messages);

        applyStream(body, reading);
        applyToolsAndFormat(body, reading);

        return body;
    }

    private void applyCommonParams(JSONObject body, Reading reading) {
        if (reading.getTemperature() != null) {
            body.put("temperature", reading.getTemperature());
        }
        if (reading.getMax_tokens() != null) {
            body.put("max_tokens", reading.getMax_tokens());
        }
        if (reading.getTop_p() != null) {
            body.put("top_p", reading.getTop_p());
        }
        // A variations count of zero or less omits "n".
        if (reading.getVariations() > 0) {
            body.put("n", reading.getVariations());
        }
        if (reading.getPresencePenalty() != null) {
            body.put("presence_penalty", reading.getPresencePenalty());
        }
        if (reading.getFrequencyPenalty() != null) {
            body.put("frequency_penalty", reading.getFrequencyPenalty());
        }
        if(reading.getRepetitionPenalty() != null){
            body.put("repetition_penalty", reading.getRepetitionPenalty());
        }
        // A seed of -1 is treated as unset, just like null.
        if (reading.getSeed() != null && reading.getSeed() != -1) {
            body.put("seed", reading.getSeed());
        }
        if (reading.getUserIdentifier() != null) {
            body.put("user", reading.getUserIdentifier());
        }
        if (reading.getReasoningEffort() != null && !reading.getReasoningEffort().trim().isEmpty()) {
            // "none" in any letter case, after trimming, is sent as an explicit JSON null. For
            // example, " None " gives "reasoning_effort": null. Any other value is sent trimmed.
            if ("none".equalsIgnoreCase(reading.getReasoningEffort().trim())) {
                body.put("reasoning_effort", JSONObject.NULL);
            } else {
                body.put("reasoning_effort", reading.getReasoningEffort().trim());
            }
        }
    }

    private void applyToolsAndFormat(JSONObject body, Reading reading) {
        // Any non-null tool list produces a "tools" array, even an empty one. Tools without a
        // function are skipped.
        if (reading.getTools() != null) {
            List<Tool> tools = reading.getTools();
            JSONArray toolsArr = new JSONArray();
            for (Tool tool : tools) {
                if (tool.getFunction() == null)
                    continue;
                Function function = tool.getFunction();
                JSONObject functionJson = new JSONObject();
                functionJson.put("name", function.getName());
                functionJson.put("description", function.getDescription());
                functionJson.put("parameters", function.getParameters());
                toolsArr.put(new JSONObject().put("type", tool.getType()).put("function", functionJson));
            }
            body.put("tools", toolsArr);

            // Tool choice is read only when tools are present. Its function name is used directly,
            // with "none" and "auto" sent as strings and any other name wrapped as a function
            // object.
            if (reading.getToolChoice() != null) {
                String functionName = reading.getToolChoice().getFunction();
                if ("none".equals(functionName) || "auto".equals(functionName)) {
                    body.put("tool_choice", functionName);
                } else {
                    body.put("tool_choice", new JSONObject().put("type", "function").put("function", new JSONObject().put("name", functionName)));
                }
            }

            // Requests with tools are sent without streaming
            body.remove("stream");
            // Clearing the parser makes postRequest skip the stream handler, and makes
            // generateChats parse the full response instead of returning null.
            setStreamResponseParserFn(null);
        }

        // Format is applied whether or not tools are present.
        if (reading.getFormat() != null) {
            body.put("response_format", new JSONObject()
                    .put("type", reading.getFormat()));
        }
    }

    private void applyStream(JSONObject body, Reading reading) {
        // Streaming needs both a handler supplier and a streaming reading. Otherwise no "stream"
        // key is added, and any parser function from an earlier call is left as it was.
        if (getStreamResponseHandlerSupplier() != null && reading.isStream()) {
            body.put("stream", true);
            body.put("stream_options", new JSONObject().put("include_usage", true));
            setStreamResponseParserFn(SarvamTextGenerationImpl::processStreamChunk);
        }
    }
}
