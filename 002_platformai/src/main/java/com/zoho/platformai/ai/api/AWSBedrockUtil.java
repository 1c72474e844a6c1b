/*
 * Builds Bedrock Converse request bodies from a ChatReading, sends them through
 * AINetworkClientImpl and turns the reply into a TextGeneration with AWSBedrockTextGenerationImpl.
 * The model id never goes into the JSON body; it travels as the "model" extra param on the
 * CallConfiguration. getModels instead rewrites the configuration's base URL and api in place and
 * issues a GET, so a configuration reused afterwards keeps those changes. Chat bodies put the
 * system context, the message list, inferenceConfig and an optional toolConfig in separate
 * top-level keys.
 */
package com.zoho.platformai.ai.api;

import com.zoho.platformai.ai.client.AINetworkClientImpl;
import com.zoho.platformai.ai.conf.CallConfiguration;
import com.zoho.platformai.ai.constants.PlatformAIConstants;
import com.zoho.platformai.ai.exception.AIException;
import com.zoho.platformai.ai.model.AIModel;
import com.zoho.platformai.ai.model.AIModelImpl;
import com.zoho.platformai.ai.model.ChatReading;
import com.zoho.platformai.ai.model.Function;
import com.zoho.platformai.ai.model.Message;
import com.zoho.platformai.ai.model.ResponseList;
import com.zoho.platformai.ai.model.ResponseListImpl;
import com.zoho.platformai.ai.model.TextGeneration;
import com.zoho.platformai.ai.model.Tool;
import com.zoho.platformai.ai.responseparser.awsbedrock.AWSBedrockTextGenerationImpl;
import com.zoho.platformai.common.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class AWSBedrockUtil {

    private static final Logger LOGGER = Logger.getLogger(AWSBedrockUtil.class.getName());

    public static TextGeneration generateChats(ChatReading reading, CallConfiguration configuration) throws AIException {

        // Falls back to a fixed model id when the reading names none.
        String model = reading.getModel() != null ? reading.getModel() : "us.anthropic.claude-sonnet-4-6";
        // The body from getChatJSONObject has no model field, so this extra param is the only way
        // the chosen model reaches the network client.
        configuration.putExtraParam("model", model);

        // The reading's stream flag is passed straight through to the client.
        HashMap<String, Object> responseMap = AINetworkClientImpl.postRequest(configuration,
                getChatJSONObject(reading), reading.isStream());
        return AWSBedrockTextGenerationImpl.getResponse(responseMap);
    }

    public static TextGeneration verifyKey(Object obj, CallConfiguration configuration) throws AIException {

        // obj is not read; the check is always a one-token probe against the fixed model id.
        configuration.putExtraParam("model", "us.anthropic.claude-sonnet-4-6");
        HashMap<String, Object> responseMap = AINetworkClientImpl.postRequest(configuration,
                buildConverseProbeBody(), false);
        return AWSBedrockTextGenerationImpl.getResponse(responseMap);
    }

    public static ResponseList<AIModel> getModels(Object obj, CallConfiguration configuration) throws AIException {
        // String.replace swaps every "bedrock-runtime." for "bedrock.", moving the call from the
        // runtime host to the control-plane host that lists foundation models.
        configuration.setBaseURL(configuration.getBaseURL().replace("bedrock-runtime.", "bedrock."));
        configuration.setApi("foundation-models");

        HashMap<String, Object> responseMap = AINetworkClientImpl.getRequest(configuration);
        ResponseListImpl<AIModel> list = new ResponseListImpl<AIModel>();
        // A missing "response" key throws, but a response without "modelSummaries" yields an empty
        // list.
        if (responseMap != null && responseMap.containsKey("response")) {
            JSONObject responseObj = new JSONObject(String.valueOf(responseMap.get("response")));
            JSONArray modelSummaries = responseObj.optJSONArray("modelSummaries");
            if (modelSummaries != null) {
                for (int i = 0; i < modelSummaries.length(); i++) {
                    // getString throws a JSONException if a summary lacks "modelId"; only the id
                    // is kept, tagged with the AWS_BEDROCK vendor.
                    list.add(new AIModelImpl(modelSummaries.getJSONObject(i).getString("modelId"),
                            PlatformAIConstants.AIVendor.AWS_BEDROCK));
                }
            }
        } else {
            throw new AIException("Invalid response from AWS Bedrock ListFoundationModels");
        }
        return list;
    }

    // Smallest possible Converse request (one token), used to check the credentials
    private static org.json.JSONObject buildConverseProbeBody() {
        org.json.JSONArray content = new org.json.JSONArray();
        content.put(new org.json.JSONObject().put("text", "hi"));
        org.json.JSONArray messages = new org.json.JSONArray();
        messages.put(new org.json.JSONObject().put("role", "user").put("content", content));
        // Converse expects content as an array of blocks, hence the one-element array around the
        // text.
        return new org.json.JSONObject()
                .put("messages", messages)
                .put("inferenceConfig", new org.json.JSONObject().put("maxTokens", 1));
    }

    private static JSONObject getChatJSONObject(ChatReading reading) {
        JSONObject body = new JSONObject();

        // Context goes in the top-level "system" array, not as a message; a null or empty context
        // omits the key.
        if (reading.getContext() != null && !reading.getContext().isEmpty()) {
            JSONArray systemArr = new JSONArray();
            systemArr.put(new JSONObject().put("text", reading.getContext()));
            body.put("system", systemArr);
        }

        JSONArray messagesArr = new JSONArray();
        // A non-empty text wins: the parallel roles/contents arrays are then ignored entirely.
        if (reading.getText() != null && !reading.getText().isEmpty()) {
            messagesArr.put(buildTextMessage("user", reading.getText()));
        } else {
            String[] roles = reading.getRoles();
            String[] contents = reading.getContent();
            if (roles != null && contents != null) {
                // Pairs are matched by index over the contents length; a pair with either side
                // null is skipped.
                for (int i = 0; i < contents.length; i++) {
                    if (roles[i] != null && contents[i] != null) {
                        messagesArr.put(buildTextMessage(roles[i], contents[i]));
                    }
                }
            }
        }

        // Message objects are appended after the text or role pairs, so they always come last; a
        // null role defaults to "user" and null content is skipped.
        ArrayList<Message> messageList = reading.getMessages();
        if (CommonUtil.isValidArrayList(messageList)) {
            for (Message msg : messageList) {
                if (msg.getContent() != null) {
                    String role = msg.getRole() != null ? msg.getRole() : "user";
                    messagesArr.put(buildTextMessage(role, msg.getContent()));
                }
            }
        }
        body.put("messages", messagesArr);

        // inferenceConfig is always sent, as an empty object when no limits are set.
        JSONObject inferenceConfig = new JSONObject();
        if (reading.getMax_tokens() != null) {
            inferenceConfig.put("maxTokens", reading.getMax_tokens());
        }
        if (reading.getTemperature() != null) {
            inferenceConfig.put("temperature", reading.getTemperature());
        }
        if (reading.getTop_p() != null) {
            inferenceConfig.put("topP", reading.getTop_p());
        }
        if (reading.getStopSequences() != null && !reading.getStopSequences().isEmpty()) {
            inferenceConfig.put("stopSequences", new JSONArray(reading.getStopSequences()));
        }
        body.put("inferenceConfig", inferenceConfig);

        // Tools without a function are skipped, so toolConfig can carry an empty tools array.
        if (reading.getTools() != null && !reading.getTools().isEmpty()) {
            JSONObject toolConfig = new JSONObject();
            JSONArray toolsArr = new JSONArray();
            for (Tool tool : reading.getTools()) {
                Function function = tool.getFunction();
                if (function == null) {
                    continue;
                }
                JSONObject toolSpec = new JSONObject();
                toolSpec.put("name", function.getName());
                if (function.getDescription() != null) {
                    toolSpec.put("description", function.getDescription());
                }
                if (function.getParameters() != null) {
                    // Converse wraps the JSON schema under a "json" key inside inputSchema.
                    toolSpec.put("inputSchema", new JSONObject().put("json", function.getParameters()));
                }
                toolsArr.put(new JSONObject().put("toolSpec", toolSpec));
            }
            toolConfig.put("tools", toolsArr);
            body.put("toolConfig", toolConfig);
        }

        return body;
    }

    /**
     * Every message carries a one-element content array holding a single text block.
     */
    private static JSONObject buildTextMessage(String role, String content) {
        JSONArray contentArr = new JSONArray();
        contentArr.put(new JSONObject().put("text", content));
        return new JSONObject().put("role", role).put("content", contentArr);
    }

}
