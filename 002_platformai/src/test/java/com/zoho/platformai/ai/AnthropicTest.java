/*
 * Exercises the Anthropic support served under url("/anthropic/v1"), once through AnthropicImpl
 * and once by calling AnthropicUtil directly with a CallConfiguration built by conf. The util test
 * reuses one configuration and one reading through a chain of steps, switching the api path
 * between them: model list, a tool call, replay of that call with its result, a streamed chat with
 * thinking, a legacy text completion and a key check. Error tests check that a missing key gives
 * 401 and a missing version header gives 400, both as AIAPIException.
 */
package com.zoho.platformai.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.platformai.ai.api.AnthropicImpl;
import com.zoho.platformai.ai.api.AnthropicUtil;
import com.zoho.platformai.ai.auth.TokenBaseAuthroization;
import com.zoho.platformai.ai.client.AINetworkClientImpl;
import com.zoho.platformai.ai.conf.CallConfiguration;
import com.zoho.platformai.ai.conf.Configuration;
import com.zoho.platformai.ai.constants.AnthropicConstants;
import com.zoho.platformai.ai.exception.AIAPIException;
import com.zoho.platformai.ai.model.ChatReadingImpl;
import com.zoho.platformai.ai.model.Message;
import com.zoho.platformai.ai.model.Text;
import com.zoho.platformai.ai.model.TextGeneration;
import com.zoho.platformai.ai.model.Tool;
import com.zoho.platformai.ai.model.ToolResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class AnthropicTest extends StandInTest {

    static String base() {
        return url("/anthropic/v1");
    }

    /** The static functions take the key and the version as configured headers, with no authorization. */
    static CallConfiguration conf(String key, String api) {
        CallConfiguration conf = new CallConfiguration(base(), api, null);
        conf.setHeaders("x-api-key", key);
        conf.setHeaders("anthropic-version", AnthropicConstants.ANTHROPIC_VERSION);
        return conf;
    }

    @Test
    void clientTextsChatsAndPromptChats() throws Exception {
        Configuration conf = new Configuration(base());
        conf.setTextCompletionMaxTokens(100);
        AnthropicImpl client = new AnthropicImpl(conf, new TokenBaseAuthroization("key", "org", "t1"), null);
        ChatReadingImpl reading = reading(null, "hello claude");
        // The text path's answer starts with a space and the chat path's does not, so the two
        // calls on the same reading give different strings.
        assertEquals(" Echo: hello claude", client.generateTexts(reading).getData().get(0).getContent());
        assertEquals("Echo: hello claude", client.generateChats(reading).getData().get(0).getContent());

        reading.setContext("Be brief");
        reading.setRoles(new String[] {"user", "assistant", "user"});
        reading.setContent(new String[] {"hi", "hello", "how are you"});
        reading.setMaxTokens(2);
        TextGeneration gen = client.generatePromptChats(reading);
        assertEquals("Echo: how", gen.getData().get(0).getContent());
        assertEquals("max_tokens", gen.getData().get(0).getFinish_reason());
        // Two words of context, 1 + 1 + 3 words of turns and the two words of the cut echo make 9.
        assertEquals(9, gen.getUsage().getTotal_tokens());
    }

    @Test
    void utilModelsToolReplayThinkingStreamsAndVerifyKey() throws Exception {
        CallConfiguration conf = conf("key", "models");
        assertEquals("standin-chat", AINetworkClientImpl.executeNetworkCall(null, conf, AnthropicUtil::getModels).get(0).getName());
        // The same conf is reused for every later call, so getModels must not leave url params on
        // it.
        assertTrue(conf.getUrlParams().isEmpty());

        conf.setApi("messages");
        ChatReadingImpl reading = reading("claude-haiku-4-5", null);
        reading.setRoles(new String[] {"user"});
        reading.setContent(new String[] {"weather in Rome"});
        reading.setTools(List.of(weatherTool()));
        // With a tool offered, the reply is a call whose city argument is the user's text.
        Text call = AnthropicUtil.generatePromptChats(reading, conf).getData().get(0);
        assertEquals("tool_calls", call.getFinish_reason());
        Tool tool = call.getTool_calls().get(0);
        assertEquals("{\"city\":\"weather in Rome\"}", tool.getFunction().getArguments());
        // Anthropic takes tool results in a user turn
        Message assistant = new Message("assistant");
        assistant.setTools(List.of(tool));
        Message result = new Message(AnthropicConstants.Roles.TOOL.label);
        result.setToolResults(List.of(new ToolResult(tool.getId(), "get_weather", "Sunny", true)));
        // The history is the assistant's tool call followed by its result, and the reply then
        // quotes the result as "Tool result: Sunny".
        reading.setMessages(new ArrayList<>(List.of(assistant, result)));
        assertEquals("Tool result: Sunny", AnthropicUtil.generatePromptChats(reading, conf).getData().get(0).getContent());

        // Streamed with thinking: the tool call's input arrives in pieces after the thinking block
        EventSink sink = new EventSink();
        conf.setStreamResponseHandlerSupplier(sink.handlers());
        // Messages are cleared so the streamed call sends only the original user turn.
        reading.setMessages(null);
        reading.setReasoningEffort("high");
        reading.setStream(true);
        TextGeneration gen = AnthropicUtil.generatePromptChats(reading, conf);
        assertEquals("The user wrote: weather in Rome", gen.getData().get(0).getReasoning_content());
        assertEquals(tool.getFunction().getArguments(), gen.getData().get(0).getTool_calls().get(0).getFunction().getArguments());
        assertEquals(6, gen.getUsage().getTotal_tokens());
        // The thinking text reaches the handler in pieces, one of them "wrote: ", while the
        // returned generation holds the joined text.
        assertTrue(sink.events.toString().contains("\"reasoning_content\":\"wrote: \""));

        conf.setApi("complete");
        reading.setText("say hi");
        // The legacy complete path keeps the leading space seen with the client's text call.
        assertEquals(" Echo: say hi", AnthropicUtil.generateTexts(reading, conf).getData().get(0).getContent());

        conf.setApi("messages");
        // verifyKey sends a real messages call whose output is cut, so the finish reason is
        // max_tokens.
        assertEquals("max_tokens", AnthropicUtil.verifyKey(null, conf).getData().get(0).getFinish_reason());
    }

    @Test
    void missingKeyOrVersionIsVendorErrorWithStatus() {
        // An empty x-api-key gives 401, and the error object is the vendor's JSON body with its
        // type.
        AIAPIException e = assertThrows(AIAPIException.class, () -> AnthropicUtil.verifyKey(null, conf("", "messages")));
        assertEquals(401, e.getApiStatusCode());
        assertEquals("authentication_error", ((JSONObject) e.getError()).getString("type"));
        AnthropicImpl client = new AnthropicImpl(new Configuration(base()), new TokenBaseAuthroization(null, null, null), null);
        assertEquals(401, assertThrows(AIAPIException.class, () -> client.generateChats(reading("standin-chat", "hi"))).getApiStatusCode());

        // Built without conf, so the key header is set but anthropic-version is not; that alone
        // gives 400.
        CallConfiguration noVersion = new CallConfiguration(base(), "messages", null);
        noVersion.setHeaders("x-api-key", "key");
        assertEquals(400, assertThrows(AIAPIException.class, () -> AnthropicUtil.verifyKey(null, noVersion)).getApiStatusCode());
    }
}
