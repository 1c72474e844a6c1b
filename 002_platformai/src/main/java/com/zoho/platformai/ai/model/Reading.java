/*
 * Read-only set of request parameters for model calls, spanning sampling, tool, schema and output
 * options. Boxed return types let null mean not supplied, whereas getVariations, isStream,
 * skipPreProcess and isDateFormating always carry a value. Default methods return null so an
 * implementation may leave them out. ReadingImpl overrides all of them except the two reasoning
 * getters.
 */
package com.zoho.platformai.ai.model;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public interface Reading {
    String getOrganization_id();

    /**
     * A primitive int, so every implementation must return a count; there is no absent value.
     */
    int getVariations();

    String getText();

    Float getTemperature();

    Integer getMax_tokens();

    Float getTop_p();

    String getModel();

    String getSize();

    String getFormat();

    Float getTop_k();

    JSONArray getSentiments();

    JSONArray getTones();

    JSONArray getLabels();

    String getContext();

    String getTask();

    List<Tool> getTools();

    Integer getSeed();

    ToolChoice getToolChoice();

    Integer getQuality();

    Integer getDimensions();

    Boolean getToTruncate();

    boolean isStream();

    String getRule();

    String getLength();

    JSONArray getApps();

    JSONArray getActions();

    JSONArray getAttributes();

    Boolean getNormalizeEmbeddings();

    JSONArray getResumeConstraints();

    String getTargetLanguage();

    String getSourceLanguage();

    boolean skipPreProcess();

    String getRequestIdentifier();

    /**
     * ReadingImpl overrides this with a stored value.
     */
    default String getRequestTraceId() {
        return null;
    }

    String getTone();

    Integer getNumberOfWords();

    List<HashMap<String, String>> getDocuments();

    String getStyle();

    String getDDLSchema();

    JSONArray getJSONSchema();

    boolean isDateFormating();

    String getTimeZone();

    String getUserIdentifier();

    JSONObject getParameters();

    List<Tool> getMessageTools();

    List<ToolResult> getMessageToolResults();

    List<String> getStopSequences();

    String getResponseFormatType();

    JSONObject getResponseFormatSchema();

    String getAssistantPrompt();

    Float getPresencePenalty();

    Float getFrequencyPenalty();

    Float getRepetitionPenalty();

    default Boolean getEnableThinking() { return null; }

    /**
     * The reasoning effort and budget getters are overridden only in ChatReadingImpl, so a plain
     * ReadingImpl reports null for both.
     */
    default String getReasoningEffort() { return null; }

    default Integer getReasoningBudgetTokens() { return null; }

    default String getBackground() { return null; }
    default String getModeration() { return null; }
    default String getOutputFormat() { return null; }
    default Integer getOutputCompression() { return null; }
    default String getAiVendorApi() { return null; }
}
