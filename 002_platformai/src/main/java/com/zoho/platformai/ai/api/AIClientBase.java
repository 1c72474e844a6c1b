package com.zoho.platformai.ai.api;

import com.zoho.platformai.ai.AIClient;
import com.zoho.platformai.ai.auth.AccessToken;
import com.zoho.platformai.ai.auth.Authorization;
import com.zoho.platformai.ai.auth.AuthorizationConfiguration;
import com.zoho.platformai.ai.conf.CallConfiguration;
import com.zoho.platformai.ai.conf.Configuration;
import com.zoho.platformai.ai.exception.AIException;
import com.zoho.platformai.ai.model.AIFile;
import com.zoho.platformai.ai.model.AIFineTune;
import com.zoho.platformai.ai.model.AIJob;
import com.zoho.platformai.ai.model.AIJobEvent;
import com.zoho.platformai.ai.model.AIModel;
import com.zoho.platformai.ai.model.ChatReading;
import com.zoho.platformai.ai.model.ChatReadingImpl;
import com.zoho.platformai.ai.model.EmbedGeneration;
import com.zoho.platformai.ai.model.ImageGeneration;
import com.zoho.platformai.ai.model.Reading;
import com.zoho.platformai.ai.model.ResponseList;
import com.zoho.platformai.ai.model.TextGeneration;
import com.zoho.platformai.ai.model.TokenGeneration;
import com.zoho.platformai.ai.model.Usage;
import com.zoho.platformai.ai.stream.StreamResponseHandler;

import java.io.InputStream;
import java.util.function.Function;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the clients AIClientFactory loads by name for OpenAI, Anthropic, Azure OpenAI, DeepSeek,
 * SiliconFlow, Google PaLM, Google AI, Google Vertex, Cohere, Zia and Ollama: the configuration,
 * the authorization and its token, the stream handler supplier, the vendor's name for its errors
 * and its usage parser. As with the other clients, an operation a vendor's client does not offer
 * returns null, and texts are sent as chats.
 */
public abstract class AIClientBase implements AIClient {

    /**
     * Configuration, authorization, token and supplier are not final, while vendor and usageParser
     * are fixed at construction.
     */
    protected Configuration configuration;
    protected Authorization authorization;
    protected AccessToken accessToken;
    protected Supplier<StreamResponseHandler> streamResponseHandlerSupplier;
    protected final String vendor;
    protected final Function<JSONObject, Usage> usageParser;

    /**
     * The authorization must be an AuthorizationConfiguration, or the constructor throws
     * ClassCastException.
     *
     * @param usageParser reads the usage object of a reply; null where the vendor's parser does
     */
    public AIClientBase(Configuration configuration, Authorization authorization, Supplier<StreamResponseHandler> streamResponseHandlerSupplier,
            String vendor, Function<JSONObject, Usage> usageParser) {
        this.configuration = configuration;
        this.authorization = authorization;
        // The token is read once here, so replacing the authorization field later does not change
        // what getAuthToken returns. Any other Authorization type throws ClassCastException before
        // the remaining fields are set.
        this.accessToken = ((AuthorizationConfiguration) authorization).getAccessToken();
        this.streamResponseHandlerSupplier = streamResponseHandlerSupplier;
        this.vendor = vendor;
        this.usageParser = usageParser;
    }

    /**
     * One call to the API path under the configured base URL, with the configuration's transport
     * settings. Without an authorization the client puts the vendor's key header on it.
     */
    protected CallConfiguration getCallConfiguration(String api, Authorization authorization) {
        // A null authorization leaves the caller to add the vendor's key header, as the Azure and
        // Cohere clients do.
        CallConfiguration callConfiguration = new CallConfiguration(configuration.getBaseURL(), api, authorization);
        callConfiguration.setConnectionTimeout(configuration.getConnectionTimeout());
        callConfiguration.setReadTimeout(configuration.getReadTimeout());
        callConfiguration.setUrlRetry(configuration.getUrlRetry());
        callConfiguration.setProxy(configuration.getProxyHost(), configuration.getProxyPort());
        return callConfiguration;
    }

    /**
     * The key of the authorization, or null when it holds none; the header is then left out and
     * the vendor answers with its authentication error.
     */
    protected String getAuthToken() {
        return accessToken.getAuthToken();
    }

    /**
     * The model of the reading, else the configured chat model.
     */
    protected String getModel(Reading reading) {
        // A model set on the reading overrides the configured one for that call only.
        return reading.getModel() != null ? reading.getModel() : configuration.getChatModel();
    }

    /**
     * Sends a chat in the vendor's wire format: the system text (null for none) and the turns as
     * {"role", "content"} objects. Null where the client sends its chats through a vendor Util.
     */
    protected TextGeneration chat(Reading reading, String system, JSONArray messages) throws AIException {
        // Returns null unless a subclass overrides it, and then generateTexts, generateChats and
        // generatePromptChats all return null.
        return null;
    }

    protected static JSONObject getMessage(String role, String content) {
        return new JSONObject().put("role", role).put("content", content);
    }

    /**
     * The reading as a prompt chat whose one turn is the user's text, for the Ollama and Zia chat
     * functions, with the reading's values that they send.
     */
    protected static ChatReading asChatReading(Reading reading) {
        ChatReadingImpl chatReading = new ChatReadingImpl();
        // One role and one content, so the lengths match as generatePromptChats requires.
        chatReading.setRoles(new String[] {"user"});
        chatReading.setContent(new String[] {reading.getText()});
        chatReading.setModel(reading.getModel());
        chatReading.setContext(reading.getContext());
        chatReading.setVariations(reading.getVariations());
        chatReading.setTemperature(reading.getTemperature());
        chatReading.setMaxTokens(reading.getMax_tokens());
        chatReading.setTopP(reading.getTop_p());
        chatReading.setTopK(reading.getTop_k());
        chatReading.setSeed(reading.getSeed());
        chatReading.setFormat(reading.getFormat());
        chatReading.setTools(reading.getTools());
        chatReading.setToolChoice(reading.getToolChoice());
        chatReading.setStream(reading.isStream());
        chatReading.setRequestIdentifier(reading.getRequestIdentifier());
        chatReading.setRequestTraceId(reading.getRequestTraceId());
        chatReading.setUserIdentifier(reading.getUserIdentifier());
        chatReading.setStopSequeces(reading.getStopSequences());
        chatReading.setResponseFormatType(reading.getResponseFormatType());
        chatReading.setResponseFormatSchema(reading.getResponseFormatSchema());
        chatReading.setPresencePenalty(reading.getPresencePenalty());
        chatReading.setFrequencyPenalty(reading.getFrequencyPenalty());
        chatReading.setRepetitionPenalty(reading.getRepetitionPenalty());
        chatReading.setEnableThinking(reading.getEnableThinking());
        chatReading.setReasoningEffort(reading.getReasoningEffort());
        return chatReading;
    }

    @Override
    public TextGeneration generateTexts(Reading reading) throws AIException {
        // Texts are sent as chats, so a subclass that overrides generateChats changes both.
        return generateChats(reading);
    }

    /**
     * The reading's text as one user turn.
     */
    @Override
    public TextGeneration generateChats(Reading reading) throws AIException {
        // A plain chat carries no system text.
        return chat(reading, null, new JSONArray().put(getMessage("user", reading.getText())));
    }

    /**
     * The context as the system text, then the roles and contents paired by index; the roles
     * array must be at least as long as the contents.
     */
    @Override
    public TextGeneration generatePromptChats(ChatReading reading) throws AIException {
        JSONArray messages = new JSONArray();
        // The loop runs over the contents. Extra roles are ignored, fewer roles throw
        // ArrayIndexOutOfBoundsException, and empty contents send an empty turn list.
        for (int i = 0; i < reading.getContent().length; i++) {
            messages.put(getMessage(reading.getRoles()[i], reading.getContent()[i]));
        }
        // A null context means no system text.
        return chat(reading, reading.getContext(), messages);
    }

    @Override
    public Supplier<StreamResponseHandler> getStreamResponseHandlerSupplier() {
        return streamResponseHandlerSupplier;
    }

    /**
     * These clients send no stream of their own, so there is no chunk parser.
     */
    @Override
    public Function<JSONArray, JSONArray> getStreamResponseParserFn() {
        return null;
    }

    // ── Operations the vendor's client does not offer ───────────────

    @Override public ResponseList<AIModel> getModels() throws AIException { return null; }
    /**
     * Each of these returns null instead of throwing, so callers must test for null before using
     * the result.
     */
    @Override public TextGeneration verifyKey(ChatReading reading) throws AIException { return null; }
    @Override public TextGeneration generateSummarize(Reading reading) throws AIException { return null; }
    @Override public TextGeneration generateAnswer(Reading reading) throws AIException { return null; }
    @Override public TextGeneration generateInsights(Reading reading) throws AIException { return null; }
    @Override public TextGeneration generateBatch(Reading reading) throws AIException { return null; }
    @Override public TextGeneration generateEmailActions(Reading reading) throws AIException { return null; }
    @Override public TextGeneration callWritingAssistant(Reading reading) throws AIException { return null; }
    @Override public TextGeneration generateNAL(Reading reading) throws AIException { return null; }
    @Override public ImageGeneration generateImages(Reading reading) throws AIException { return null; }
    @Override public EmbedGeneration generateEmbeddings(Reading reading) throws AIException { return null; }
    @Override public TokenGeneration generateTokens(JSONObject genTokenObj) throws AIException { return null; }
    @Override public AIFile uploadFile(AIFile aiFile) throws AIException { return null; }
    @Override public InputStream getFileContent(String fileId) throws AIException { return null; }
    @Override public AIJob submitAIJob(AIFineTune fineTune) throws AIException { return null; }
    @Override public AIJob getAIJob(String fineTuneId) throws AIException { return null; }
    @Override public AIJobEvent getAIJobEvent(String fineTuneId) throws AIException { return null; }
    @Override public AIJob cancelAIJob(String fineTuneId) throws AIException { return null; }
}
