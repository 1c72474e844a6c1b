/*
 * Represents one generated choice, with its text, content, role, finish reason, tool calls and
 * reasoning content. A static parser turns a raw response map into a list of such choices that
 * hold text only. setContent writes both text and content, so getData, getText, toString and
 * getContent agree for choices filled that way. The list parser fills text alone and leaves
 * content null.
 */
package com.zoho.platformai.ai.responseparser.sarvam;

import com.zoho.platformai.ai.exception.AIException;
import com.zoho.platformai.ai.model.ResponseList;
import com.zoho.platformai.ai.model.ResponseListImpl;
import com.zoho.platformai.ai.model.Text;
import com.zoho.platformai.ai.model.Tool;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementation of Text interface for Sarvam AI responses
 */
public class SarvamTextImpl implements Text {

    private String text;
    private List<Tool> tool_calls;
    private String finish_reason;
    private String role;
    private String content;
    private String reasoning_content;

    /**
     * Only the text is stored; tool_calls stays null until setTool_calls is called.
     */
    public SarvamTextImpl(String text, List<Tool> toolCalls) {
        this.text = text;
    }

    public SarvamTextImpl() {
    }

    @Override
    public String getData() {
        return this.text;
    }

    @Override
    public String getContent() {
        return this.content;
    }

    @Override
    public List<Tool> getTool_calls() {
        return this.tool_calls;
    }

    @Override
    public String getFinish_reason() {
        return this.finish_reason;
    }

    @Override
    public String getRole() {
        return this.role;
    }

    public static ResponseList<Text> getResponseAsList(
            HashMap<String, Object> responseMap,
            String aiVendor
    ) throws AIException {
        // Runs before the body is parsed; any AIException it throws reaches the caller, and no
        // list is built.
        SarvamUtil.checkError(responseMap);
        JSONObject responseObj = new JSONObject(String.valueOf(responseMap.get("response")));
        ResponseListImpl<Text> texts = new ResponseListImpl<>();

        if (responseObj.has("usage")) {
            JSONObject usageObj = responseObj.getJSONObject("usage");
            // Only the total is copied. It is null when usage lacks total_tokens, and it stays
            // unset when there is no usage object.
            texts.setTotalTokens(usageObj.has("total_tokens") ? usageObj.getInt("total_tokens") : null);
        }

        // getJSONArray throws JSONException when choices is missing or is not an array, so a
        // usage-only body fails here.
        JSONArray responseList = responseObj.getJSONArray("choices");

        for (int i = 0; i < responseList.length(); i++) {
            JSONObject responseDataObj = responseList.getJSONObject(i);
            Text text = null;

            // A message choice wins over a plain text one, and a choice with neither is skipped.
            // Three choices whose middle one has neither yield a two-element list, so list
            // positions no longer match choice indexes.
            if (responseDataObj.has("message")) {
                // A null or missing message content yields a choice with null text.
                text = new SarvamTextImpl(responseDataObj.getJSONObject("message").optString("content", null), null);
            } else if (responseDataObj.has("text")) {
                text = new SarvamTextImpl(responseDataObj.getString("text"), null);
            }

            if (text != null) {
                texts.add(text);
            }
        }
        return texts;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Setter for tool_calls
     * @param tool_calls List of Tool objects
     */
    public void setTool_calls(List<Tool> tool_calls) {
        this.tool_calls = tool_calls;
    }

    /**
     * Setter for finish_reason
     * @param finish_reason The reason for finishing the response
     */
    public void setFinish_reason(String finish_reason) {
        this.finish_reason = finish_reason;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setContent(String content) {
        this.text = content;
        this.content = content;
    }
    
    @Override
    public String getReasoning_content() {
        return this.reasoning_content;
    }
    
    public void setReasoning_content(String reasoning_content) {
        this.reasoning_content = reasoning_content;
    }

    @Override
    public String toString() {
        return this.text;
    }
}
