/*
 * Parses an AWS Bedrock chat reply into the shared TextGeneration shape. After the error check, it
 * reads "usage" into an AWSBedrockUsageImpl. It then walks output.message.content, joining the
 * text blocks into one content string and turning each toolUse block into a tool call. Bedrock's
 * top-level stopReason is mapped to the shared finish-reason labels, and the result is stored as a
 * single-item data list. Object type and non-streaming flag are always set, even when no message
 * was found.
 */
package com.zoho.platformai.ai.responseparser.awsbedrock;

import com.zoho.platformai.ai.constants.PlatformAIConstants;
import com.zoho.platformai.ai.exception.AIException;
import com.zoho.platformai.ai.model.FunctionImpl;
import com.zoho.platformai.ai.model.Text;
import com.zoho.platformai.ai.model.TextGeneration;
import com.zoho.platformai.ai.model.TextGenerationImpl;
import com.zoho.platformai.ai.model.Tool;
import com.zoho.platformai.ai.model.ToolImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class AWSBedrockTextGenerationImpl extends TextGenerationImpl {

    private static final Logger LOGGER = Logger.getLogger(AWSBedrockTextGenerationImpl.class.getName());

    public AWSBedrockTextGenerationImpl() {
        super();
    }

    public static TextGeneration getResponse(HashMap<String, Object> responseMap) throws AIException {
        // This throws before any parsing when the status is not 2xx or the body is not JSON.
        AWSBedrockUtil.checkError(responseMap);
        JSONObject responseObj = new JSONObject(String.valueOf(responseMap.get("response")));
        AWSBedrockTextGenerationImpl textGeneration = new AWSBedrockTextGenerationImpl();

        // Set usage
        if (responseObj.has("usage")) {
            textGeneration.setUsage(new AWSBedrockUsageImpl(responseObj.getJSONObject("usage")));
        }

        // Parse output
        JSONObject output = responseObj.optJSONObject("output");
        // A missing output or message leaves the data list unset, yet a generation is still
        // returned.
        if (output != null) {
            JSONObject message = output.optJSONObject("message");
            if (message != null) {
                AWSBedrockTextImpl text = new AWSBedrockTextImpl();
                // The role defaults to "assistant" when the message omits it.
                text.setRole(message.optString("role", "assistant"));

                JSONArray contentArr = message.optJSONArray("content");
                if (contentArr != null) {
                    StringBuilder contentBuilder = new StringBuilder();
                    List<Tool> tools = new ArrayList<>();

                    // Text blocks are joined with no separator. For example, [{"text":"Hi
                    // "},{"toolUse":{...}},{"text":"there"}] yields content "Hi there" and one
                    // tool call. Blocks with neither key are skipped.
                    for (int i = 0; i < contentArr.length(); i++) {
                        JSONObject block = contentArr.getJSONObject(i);

                        // A block that has both keys is treated as text only, because "text" is
                        // checked first.
                        if (block.has("text")) {
                            contentBuilder.append(block.getString("text"));
                        } else if (block.has("toolUse")) {
                            JSONObject toolUse = block.getJSONObject("toolUse");
                            ToolImpl tool = new ToolImpl();
                            tool.setId(toolUse.optString("toolUseId"));
                            tool.setType("tool");

                            FunctionImpl function = new FunctionImpl();
                            function.setName(toolUse.optString("name"));

                            JSONObject inputObj = toolUse.optJSONObject("input");
                            // Arguments are kept as the serialized input object. They stay unset
                            // when "input" is missing or not an object.
                            if (inputObj != null) {
                                function.setArguments(inputObj.toString());
                            }

                            tool.setFunction(function);
                            tools.add(tool);
                        }
                    }

                    // Content and tool calls are set only when non-empty. A reply with only tool
                    // use therefore has null content.
                    if (contentBuilder.length() > 0) {
                        text.setContent(contentBuilder.toString());
                    }
                    if (!tools.isEmpty()) {
                        text.setTool_calls(tools);
                    }
                }

                // Map stopReason to finish_reason
                String stopReason = responseObj.optString("stopReason", "end_turn");
                String finishReason;
                switch (stopReason) {
                    case "end_turn":
                    case "stop_sequence":
                        finishReason = PlatformAIConstants.FinishReason.STOP.getLabel();
                        break;
                    case "max_tokens":
                        finishReason = PlatformAIConstants.FinishReason.MAXTOKENS.getLabel();
                        break;
                    case "tool_use":
                        finishReason = PlatformAIConstants.FinishReason.TOOL_CALLS.getLabel();
                        break;
                    case "content_filtered":
                    case "guardrail_intervened":
                        finishReason = PlatformAIConstants.FinishReason.CONTENT_FILTER.getLabel();
                        break;
                    default:
                        // An unrecognized reason is logged and treated as a normal stop rather
                        // than failing the parse.
                        LOGGER.log(Level.WARNING, "Unknown AWS Bedrock stopReason: {0}", stopReason);
                        finishReason = PlatformAIConstants.FinishReason.STOP.getLabel();
                        break;
                }
                text.setFinish_reason(finishReason);

                List<Text> texts = new ArrayList<>();
                texts.add(text);
                textGeneration.setData(texts);
            }
        }

        textGeneration.setObject("chat.completion");
        textGeneration.setStream(false);

        return textGeneration;
    }
}
