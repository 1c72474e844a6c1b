/*
 * Mutable holder of every Reading parameter, filled in through setters and then read through the
 * interface getters. Each setter stores its argument as given, so JSON arrays, JSON objects and
 * lists are shared with the caller rather than copied. Boxed fields stay null until set, which
 * lets consumers tell an omitted option from a zero or false one; the primitive fields cannot
 * express that. Several setter names differ from their getters, such as setMaxTokens for
 * getMax_tokens, so search for both forms when renaming. ChatReadingImpl extends this class with
 * chat fields.
 */
package com.zoho.platformai.ai.model;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReadingImpl implements Reading {
    private String organizationId;
    /**
     * Primitive int, so an unset value reads 0 and cannot be told apart from an explicit 0.
     */
    private int variations;
    private String text;
    /**
     * Sampling values are boxed: null means the caller gave none, while 0.0f is a real setting.
     */
    private Float temperature;
    private Integer maxTokens;
    private Float topP;
    /**
     * Held as a Float rather than an integer and exposed through getTop_k.
     */
    private Float topK;
    private String model;
    private String size;
    private String format;
    private JSONArray sentiments;
    private JSONArray tones;
    private JSONArray labels;
    private String context;
    private String task;
    /**
     * tools and messageTools are separate lists with separate setters; setting one never fills the
     * other.
     */
    private List<Tool> tools;
    private List<Tool> messageTools;
    private Integer seed;
    private ToolChoice toolChoice;
    private Integer quality;
    private Integer dimensions;
    private Boolean toTruncate;
    private Boolean normalizeEmbeddings;
    /**
     * The primitive flags here (stream, skipPreProcess, dateFormating) default to false.
     */
    private boolean stream;
    /**
     * Backs the getAiVendorApi override; without it, the Reading default would return null.
     */
    private String aiVendorApi;
    private String rule;
    private String length;
    private JSONArray apps;
    private JSONArray actions;
    private JSONArray attributes;
    private JSONArray resumeConstraints;
    private String targetLanguage;
    private String sourceLanguage;
    private boolean skipPreProcess;
    private String requestIdentifier;
    private String requestTraceId;
    private String tone;
    private Integer numberOfWords;
    /**
     * Each document is a map from string keys to string values, and both the list and its maps are
     * stored as passed.
     */
    private List<HashMap<String, String>> documents;
    private String style;
    /**
     * background, moderation, outputFormat and outputCompression back overrides of Reading
     * defaults, so their getters return null only while unset.
     */
    private String background;
    private String moderation;
    private String outputFormat;
    private Integer outputCompression;
    private String ddlSchema;
    private JSONArray jsonSchema;
    private boolean dateFormating;
    private String timeZone;
    private String userIdentifier;
    private JSONObject parameters;
    private List<ToolResult> messageToolResults;
    private String responseFormatType;
    private JSONObject responseFormatSchema;
    private String assistantPrompt;
    private Float presencePenalty;
    private Float frequencyPenalty;
    private Float repetitionPenalty;
    /**
     * Written only by setStopSequeces and read through getStopSequences.
     */
    private List<String> stopSequences;
    /**
     * Boxed, so thinking has three states: null when unset, or an explicit true or false.
     */
    private Boolean enableThinking;

    @Override
    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    @Override
    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    @Override
    public String getModeration() {
        return moderation;
    }

    public void setModeration(String moderation) {
        this.moderation = moderation;
    }

    @Override
    public String getOutputFormat() {
        return outputFormat;
    }

    public void setOutputFormat(String outputFormat) {
        this.outputFormat = outputFormat;
    }

    @Override
    public Integer getOutputCompression() {
        return outputCompression;
    }

    public void setOutputCompression(Integer outputCompression) {
        this.outputCompression = outputCompression;
    }

    @Override
    public Integer getNumberOfWords() {
        return numberOfWords;
    }

    public void setNumberOfWords(Integer numberOfWords) {
        this.numberOfWords = numberOfWords;
    }

    /**
     * The interface getter keeps the underscore name; the setter is setOrganizationId.
     */
    @Override
    public String getOrganization_id() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    @Override
    public int getVariations() {
        return variations;
    }

    /**
     * Overwrites any previous count; no range check is made, so negative values are stored
     * unchanged.
     */
    public void setVariations(int variation) {
        this.variations = variation;
    }

    @Override
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public Float getTemperature() {
        return temperature;
    }

    public void setTemperature(Float temperature) {
        this.temperature = temperature;
    }

    /**
     * Returns the stored Boolean, which is null until setEnableThinking runs, in place of the
     * interface default.
     */
    @Override
    public Boolean getEnableThinking() {
        return this.enableThinking;
    }

    public void setEnableThinking(Boolean enableThinking) {
        this.enableThinking = enableThinking;
    }

    /**
     * Underscore getter paired with the camel-case setMaxTokens; null means no value was set on
     * this object.
     */
    @Override
    public Integer getMax_tokens() {
        return maxTokens;
    }

    public void setMaxTokens(Integer maxTokens) {
        this.maxTokens = maxTokens;
    }

    @Override
    public Float getTop_p() {
        return topP;
    }

    public void setTopP(Float topP) {
        this.topP = topP;
    }

    @Override
    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    @Override
    public String getFormat() {
        return format;
    }

    @Override
    public Float getTop_k() {
        return topK;
    }

    public void setTopK(Float topK) {
        this.topK = topK;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    @Override
    public JSONArray getSentiments() {
        return sentiments;
    }

    /**
     * Keeps the caller's JSONArray itself, so later edits to it show through getSentiments. The
     * same holds for tones, labels, apps, actions, attributes and resumeConstraints.
     */
    public void setSentiments(JSONArray sentiments){
        this.sentiments=sentiments;
    }

    @Override
    public JSONArray getTones() {
        return tones;
    }

    public void setTones(JSONArray tones){
        this.tones=tones;
    }

    @Override
    public JSONArray getLabels() {
        return labels;
    }

    public void setLabels(JSONArray labels){
        this.labels=labels;
    }

    @Override
    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    @Override
    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    @Override
    public List<Tool> getTools() {
        return tools;
    }

    public void setTools(List<Tool> tools) {
        this.tools = tools;
    }

    @Override
    public Integer getSeed() {
        return seed;
    }

    public void setSeed(Integer seed) {
        this.seed = seed;
    }

    @Override
    public ToolChoice getToolChoice() { return this.toolChoice; }

    public void setToolChoice(ToolChoice toolChoice) {
        this.toolChoice = toolChoice;
    }

    @Override
    public Integer getQuality() {
        return quality;
    }

    /**
     * Quality is an Integer here, so null means unset rather than zero.
     */
    public void setQuality(Integer quality) {
        this.quality = quality;
    }

    @Override
    public Integer getDimensions() {
        return dimensions;
    }

    public void setDimensions(Integer dimensions) {
        this.dimensions = dimensions;
    }

    /**
     * Boxed so that a missing truncation choice is null rather than false.
     */
    @Override
    public Boolean getToTruncate() {
        return this.toTruncate;
    }

    public void setToTruncate(Boolean toTruncate) {
        this.toTruncate = toTruncate;
    }

    @Override
    public boolean isStream() {
        return stream;
    }

    public void setStream(boolean stream) {
        this.stream = stream;
    }

    @Override
    public String getAiVendorApi() {
        return aiVendorApi;
    }

    public void setAiVendorApi(String aiVendorApi) {
        this.aiVendorApi = aiVendorApi;
    }

    @Override
    public String getRule() {
        return this.rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    @Override
    public String getLength() {
        return this.length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    @Override
    public JSONArray getApps() {
        return this.apps;
    }

    public void setApps(JSONArray apps) {
        this.apps = apps;
    }

    @Override
    public JSONArray  getActions() {
        return this.actions;
    }

    public void setActions(JSONArray actions) {
        this.actions = actions;
    }

    @Override
    public JSONArray getAttributes() {
        return this.attributes;
    }

    public void setAttributes(JSONArray attributes) {
        this.attributes = attributes;
    }

    /**
     * Null until setNormalizeEmbeddings runs; an explicit false stays distinct from unset.
     */
    @Override
    public Boolean getNormalizeEmbeddings() {
        return this.normalizeEmbeddings;
    }

    public void setNormalizeEmbeddings(Boolean normalizeEmbeddings) {
        this.normalizeEmbeddings = normalizeEmbeddings;
    }

    @Override
    public JSONArray getResumeConstraints() {
        return this.resumeConstraints;
    }

    public void setResumeConstraints(JSONArray resumeConstraints) {
        this.resumeConstraints = resumeConstraints;
    }

    @Override
    public String getTargetLanguage() {
        return targetLanguage;
    }

    public void setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }

    @Override
    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }
    /**
     * Named without a get or is prefix to match the interface, while the setter is
     * setSkipPreProcess.
     */
    @Override
    public boolean skipPreProcess() {
        return skipPreProcess;
    }

    public void setSkipPreProcess(boolean skipPreProcess) {
        this.skipPreProcess = skipPreProcess;
    }

    @Override
    public String getRequestIdentifier() {
        return requestIdentifier;
    }

    public void setRequestIdentifier(String requestIdentifier) {
        this.requestIdentifier = requestIdentifier;
    }

    /**
     * Overrides the interface default, which always yields null, with the value from
     * setRequestTraceId.
     */
    @Override
    public String getRequestTraceId() {
        return requestTraceId;
    }

    public void setRequestTraceId(String requestTraceId) {
        this.requestTraceId = requestTraceId;
    }

    @Override
    public String getTone() {
        return tone;
    }

    public void setTone(String tone) {
        this.tone = tone;
    }

    @Override
    public List<HashMap<String, String>> getDocuments() {
        return documents;
    }

    /**
     * Stores the given list itself, so changes to it or its maps after this call are visible
     * through getDocuments.
     */
    public void setDocuments(List<HashMap<String, String>> list) {
        this.documents=list;
    }

    @Override
    public String getDDLSchema() {
        return ddlSchema;
    }

    /**
     * The setter and getter here both use the DDLSchema spelling, unlike the JSON schema pair,
     * which is setJsonSchema with getJSONSchema.
     */
    public void setDDLSchema(String schema) {
        this.ddlSchema=schema;
    }

    @Override
    public JSONArray getJSONSchema() {
        return jsonSchema;
    }

    public void setJsonSchema(JSONArray schema) {
        this.jsonSchema=schema;
    }

    @Override
    public boolean isDateFormating() {
        return dateFormating;
    }

    /**
     * Primitive, so the flag reads false unless it is set to true here.
     */
    public void setDateFormating(boolean dateFormating) {
        this.dateFormating = dateFormating;
    }

    @Override
    public String getTimeZone() {
        return timeZone;
    }

    /**
     * Kept as a plain string; no time-zone parsing or validation happens in this class.
     */
    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    @Override
    public JSONObject getParameters() {
        return parameters;
    }

    /**
     * Stores the JSONObject as passed, so mutating it later changes what getParameters returns.
     */
    public void setParameters(JSONObject parameters) {
        this.parameters = parameters;
    }

    public void setMessageTools(List<Tool> toolsList) {
        this.messageTools = toolsList;
    }

    @Override
    public List<Tool> getMessageTools() {
        return this.messageTools;
    }

    /**
     * Stores the tool-result list as given; null is accepted and is what getMessageToolResults
     * returns until a list is set.
     */
    public void setMessageToolResults(List<ToolResult> messageToolResults) {
        this.messageToolResults = messageToolResults;
    }

    @Override
    public List<ToolResult> getMessageToolResults() {
        return this.messageToolResults;
    }

    public void setStopSequeces(List<String> stopSequeces) {
        this.stopSequences = stopSequeces;
    }

    @Override
    public List<String> getStopSequences() {
        return this.stopSequences;
    }

    /**
     * Type and schema are stored independently; setting one does not set or clear the other.
     */
    @Override
    public String getResponseFormatType() {
        return responseFormatType;
    }

    public void setResponseFormatType(String responseFormatType) {
        this.responseFormatType = responseFormatType;
    }

    @Override
    public JSONObject getResponseFormatSchema() {
        return responseFormatSchema;
    }

    public void setResponseFormatSchema(JSONObject responseFormatSchema) {
        this.responseFormatSchema = responseFormatSchema;
    }

    @Override
    public String getAssistantPrompt() {
        return assistantPrompt;
    }

    public void setAssistantPrompt(String assistantPrompt) {
        this.assistantPrompt = assistantPrompt;
    }

    @Override
    public Float getPresencePenalty() {
        return presencePenalty;
    }

    /**
     * Penalty setters accept null, which leaves the penalty unset as far as getPresencePenalty and
     * its siblings report.
     */
    public void setPresencePenalty(Float f) {
        this.presencePenalty = f;
    }

    @Override
    public Float getFrequencyPenalty() {
        return frequencyPenalty;
    }

    public void setFrequencyPenalty(Float f) {
        this.frequencyPenalty = f;
    }

    @Override
    public Float getRepetitionPenalty() {
        return repetitionPenalty;
    }

    /**
     * Like the other penalties, stored as given with no range check.
     */
    public void setRepetitionPenalty(Float f) {
        this.repetitionPenalty = f;
    }
}
