/*
 * Declares the operations a vendor client may offer: listing models, several text-generation calls
 * that take a Reading or a ChatReading and return a TextGeneration, images, embeddings and tokens,
 * file upload and download, and fine-tune jobs. It also declares two hooks that streaming callers
 * use. Callers must check for null, since any operation may be missing for a vendor. In the base
 * class, texts go through generateChats, and prompt chats pair their roles and contents by index
 * before reaching the vendor's chat method.
 */
package com.zoho.platformai.ai;

import com.zoho.platformai.ai.exception.AIException;
import com.zoho.platformai.ai.model.AIFile;
import com.zoho.platformai.ai.model.AIFineTune;
import com.zoho.platformai.ai.model.AIJob;
import com.zoho.platformai.ai.model.AIJobEvent;
import com.zoho.platformai.ai.model.AIModel;
import com.zoho.platformai.ai.model.ChatReading;
import com.zoho.platformai.ai.model.EmbedGeneration;
import com.zoho.platformai.ai.model.ImageGeneration;
import com.zoho.platformai.ai.model.Reading;
import com.zoho.platformai.ai.model.ResponseList;
import com.zoho.platformai.ai.model.TextGeneration;
import com.zoho.platformai.ai.model.TokenGeneration;
import com.zoho.platformai.ai.stream.StreamResponseHandler;

import java.io.InputStream;
import java.util.function.Function;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Client for one AI vendor, as given by {@link AIClientFactory}. An operation the vendor does not
 * offer returns null.
 */
public interface AIClient {

    ResponseList<AIModel> getModels() throws AIException;

    TextGeneration generateTexts(Reading reading) throws AIException;

    TextGeneration generateChats(Reading reading) throws AIException;

    /**
     * Takes a ChatReading rather than a Reading, so one request can carry several turns together
     * with a context.
     */
    TextGeneration generatePromptChats(ChatReading reading) throws AIException;

    /**
     * Takes the same ChatReading as a prompt chat and answers with a TextGeneration; the base
     * class returns null for it.
     */
    TextGeneration verifyKey(ChatReading reading) throws AIException;

    TextGeneration generateSummarize(Reading reading) throws AIException;

    TextGeneration generateAnswer(Reading reading) throws AIException;

    TextGeneration generateInsights(Reading reading) throws AIException;

    TextGeneration generateBatch(Reading reading) throws AIException;

    TextGeneration generateEmailActions(Reading reading) throws AIException;

    TextGeneration callWritingAssistant(Reading reading) throws AIException;

    TextGeneration generateNAL(Reading reading) throws AIException;

    ImageGeneration generateImages(Reading reading) throws AIException;

    EmbedGeneration generateEmbeddings(Reading reading) throws AIException;

    /**
     * Takes a raw JSON object rather than a Reading, so the caller builds the request fields
     * itself.
     */
    TokenGeneration generateTokens(JSONObject genTokenObj) throws AIException;

    AIFile uploadFile(AIFile aiFile) throws AIException;

    /**
     * Returns the file's content as a stream, addressed by the file id.
     */
    InputStream getFileContent(String fileId) throws AIException;

    AIJob submitAIJob(AIFineTune fineTune) throws AIException;

    /**
     * getAIJob, getAIJobEvent and cancelAIJob address a job by its fine-tune id string, not by the
     * AIJob object.
     */
    AIJob getAIJob(String fineTuneId) throws AIException;

    AIJobEvent getAIJobEvent(String fineTuneId) throws AIException;

    AIJob cancelAIJob(String fineTuneId) throws AIException;

    /**
     * Creates the handler that streamed events are written to; null when the client does not stream.
     */
    Supplier<StreamResponseHandler> getStreamResponseHandlerSupplier();

    /**
     * Turns the lines of one streamed event into result objects; null when no stream is expected.
     */
    Function<JSONArray, JSONArray> getStreamResponseParserFn();
}
