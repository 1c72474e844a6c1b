/*
 * Holds a vendor client's base URL, fixed when the object is built, plus default chat, completion
 * and text-completion models and a text-completion token cap, on top of the timeouts, retry flag
 * and proxy it inherits from HttpConfiguration.
 */
package com.zoho.platformai.ai.conf;

/**
 * Settings of a vendor client: its base URL and the models and token limit used when a reading
 * names none.
 */
public class Configuration extends HttpConfiguration {

    /**
     * Has no setter, so pointing a client at another URL takes a new Configuration.
     */
    private String baseURL;
    private String chatModel;
    private String completionModel;
    private String textCompletionModel;
    /**
     * An Integer, not an int, so null means no cap was set; unboxing it without a null check
     * throws.
     */
    private Integer textCompletionMaxTokens;

    public Configuration(String baseURL) {
        this.baseURL = baseURL;
    }

    public String getBaseURL() {
        return baseURL;
    }

    public String getChatModel() {
        return chatModel;
    }

    public void setChatModel(String chatModel) {
        this.chatModel = chatModel;
    }

    public String getCompletionModel() {
        return completionModel;
    }

    public void setCompletionModel(String completionModel) {
        this.completionModel = completionModel;
    }

    public String getTextCompletionModel() {
        return textCompletionModel;
    }

    public void setTextCompletionModel(String textCompletionModel) {
        this.textCompletionModel = textCompletionModel;
    }

    public Integer getTextCompletionMaxTokens() {
        return textCompletionMaxTokens;
    }

    public void setTextCompletionMaxTokens(Integer textCompletionMaxTokens) {
        this.textCompletionMaxTokens = textCompletionMaxTokens;
    }
}
