/*
 * Exercises the AWS Bedrock support against the paths under url("/bedrock"), both through
 * AWSBedrockImpl and by handing AWSBedrockUtil functions to AINetworkClientImpl.executeNetworkCall
 * with a CallConfiguration. The first test reuses one reading for a text, a forced tool call and a
 * prompt chat; the second covers chat, key check and model list through the util; the third checks
 * that a missing key comes back as an AIAPIException carrying the vendor's status and message.
 */
package com.zoho.platformai.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zoho.platformai.ai.api.AWSBedrockImpl;
import com.zoho.platformai.ai.api.AWSBedrockUtil;
import com.zoho.platformai.ai.auth.AWSBedrockAuthorization;
import com.zoho.platformai.ai.client.AINetworkClientImpl;
import com.zoho.platformai.ai.conf.CallConfiguration;
import com.zoho.platformai.ai.conf.Configuration;
import com.zoho.platformai.ai.exception.AIAPIException;
import com.zoho.platformai.ai.model.AIModel;
import com.zoho.platformai.ai.model.ChatReadingImpl;
import com.zoho.platformai.ai.model.FunctionChoice;
import com.zoho.platformai.ai.model.ReadingImpl;
import com.zoho.platformai.ai.model.Text;
import com.zoho.platformai.ai.model.TextGeneration;
import com.zoho.platformai.ai.model.ToolChoice;

import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class AWSBedrockTest extends StandInTest {

    static String base() {
        return url("/bedrock");
    }

    @Test
    void clientTextsChatsWithToolAndPromptChats() throws Exception {
        AWSBedrockImpl client = new AWSBedrockImpl(new Configuration(base()), new AWSBedrockAuthorization("key", "org", "t1"), null);
        ReadingImpl reading = new ReadingImpl();
        reading.setModel("standin-chat");
        reading.setText("hello bedrock");
        Text text = client.generateTexts(reading).getData().get(0);
        assertEquals("Echo: hello bedrock", text.getContent());
        assertEquals("stop", text.getFinish_reason());

        // Adding the tool and a choice that names get_weather turns the answer into a call, so the
        // finish reason becomes tool_calls and the city argument repeats the reading's text.
        reading.setTools(List.of(weatherTool()));
        reading.setToolChoice(new ToolChoice(new FunctionChoice("function", List.of("get_weather"))));
        Text call = client.generateChats(reading).getData().get(0);
        assertEquals("tool_calls", call.getFinish_reason());
        assertEquals("get_weather", call.getTool_calls().get(0).getFunction().getName());
        assertEquals("hello bedrock", new JSONObject(call.getTool_calls().get(0).getFunction().getArguments()).getString("city"));

        // Context plus three turns is 2 + 1 + 1 + 3 = 7 words in; a limit of 2 cuts the echo of
        // the last user turn to "Echo: how", so the total is 7 + 2 = 9.
        ChatReadingImpl chat = new ChatReadingImpl();
        chat.setContext("Be brief");
        chat.setRoles(new String[] {"user", "assistant", "user"});
        chat.setContent(new String[] {"hi", "hello", "how are you"});
        chat.setMaxTokens(2);
        TextGeneration gen = client.generatePromptChats(chat);
        assertEquals("Echo: how", gen.getData().get(0).getContent());
        assertEquals("max_tokens", gen.getData().get(0).getFinish_reason());
        assertEquals(7, gen.getUsage().getPrompt_tokens());
        assertEquals(9, gen.getUsage().getTotal_tokens());
    }

    @Test
    void utilChatsModelsVerifyKey() throws Exception {
        ChatReadingImpl chat = reading(null, "ping");
        // The api is a path template with a {model} slot, and the authorization carries only the
        // key.
        CallConfiguration conf = new CallConfiguration(base(), "model/{model}/converse", new AWSBedrockAuthorization("key", null, null));
        assertEquals("Echo: ping", AINetworkClientImpl.executeNetworkCall(chat, conf, AWSBedrockUtil::generateChats).getData().get(0).getContent());
        // The key check asks for one token only
        assertEquals("max_tokens", AINetworkClientImpl.executeNetworkCall(chat, conf, AWSBedrockUtil::verifyKey).getData().get(0).getFinish_reason());
        // getModels takes no reading, so null is passed.
        List<AIModel> models = AINetworkClientImpl.executeNetworkCall(null, conf, AWSBedrockUtil::getModels);
        assertEquals("standin-chat", models.get(0).getName());
    }

    @Test
    void missingKeyIsVendorErrorWithStatus() {
        ChatReadingImpl chat = reading(null, "ping");
        CallConfiguration conf = new CallConfiguration(base(), "model/{model}/converse", new AWSBedrockAuthorization(null, null, null));
        // With a null key the util call fails with the 403 status and message of the vendor's
        // error body, and the client built below must surface the same status.
        AIAPIException e = assertThrows(AIAPIException.class, () -> AWSBedrockUtil.generateChats(chat, conf));
        assertEquals(403, e.getApiStatusCode());
        assertEquals("Authorization header is missing", e.getMessage());
        AWSBedrockImpl client = new AWSBedrockImpl(new Configuration(base()), new AWSBedrockAuthorization(null, null, null), null);
        assertEquals(403, assertThrows(AIAPIException.class, () -> client.generateChats(chat)).getApiStatusCode());
    }
}
