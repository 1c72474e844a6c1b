package com.zoho.platformai.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zoho.platformai.ai.api.SarvamImpl;
import com.zoho.platformai.ai.api.SarvamUtil;
import com.zoho.platformai.ai.auth.SarvamAuthorization;
import com.zoho.platformai.ai.client.AINetworkClientImpl;
import com.zoho.platformai.ai.conf.CallConfiguration;
import com.zoho.platformai.ai.conf.Configuration;
import com.zoho.platformai.ai.exception.AIAPIException;
import com.zoho.platformai.ai.model.ChatReadingImpl;
import com.zoho.platformai.ai.model.Text;
import com.zoho.platformai.ai.model.Tool;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class SarvamTest extends StandInTest {

    static String base() {
        return url("/sarvam");
    }

    final EventSink sink = new EventSink();

    /** The text of the streamed events, joined. */
    String streamed() {
        StringBuilder text = new StringBuilder();
        // Each match is one "data:" line of the collected events, and its payload is parsed as a
        // JSON object. The chunks are appended in the order they arrived, so the joined text
        // equals the whole streamed reply.
        Matcher m = Pattern.compile("data: (.*)").matcher(sink.events.toString());
        while (m.find()) {
            // Only the first string of each event's "results" array is taken as that event's
            // chunk.
            text.append(new JSONObject(m.group(1)).getJSONArray("results").getString(0));
        }
        return text.toString();
    }

    @Test
    void clientChatsAndStreamedChats() throws Exception {
        Configuration conf = new Configuration(base());
        conf.setChatModel("sarvam-m");
        // The sink's handlers are given to the client so that the streamed call at the end of this
        // test has somewhere to send its events.
        SarvamImpl client = new SarvamImpl(conf, new SarvamAuthorization("key", "org", "t1"), sink.handlers());
        ChatReadingImpl reading = reading("sarvam-m", "hello sarvam");
        // With the reading's model cleared, the call depends on the chat model set on the
        // configuration above.
        reading.setModel(null);
        assertEquals("Echo: hello sarvam", client.generateChats(reading).getData().get(0).getContent());
        // Prompt chats take roles and content as parallel arrays: here one user turn whose text is
        // echoed back.
        reading.setRoles(new String[] {"user"});
        reading.setContent(new String[] {"prompt chat"});
        assertEquals("Echo: prompt chat", client.generatePromptChats(reading).getData().get(0).getContent());

        reading.setStream(true);
        // A streamed chat returns null, and the reply reaches the test only through the sink.
        assertNull(client.generateChats(reading));
        assertEquals("Echo: hello sarvam", streamed());
    }

    @Test
    void utilStreamToolCallReplayAndVerifyKey() throws Exception {
        CallConfiguration conf = new CallConfiguration(base(), "chat/completions", new SarvamAuthorization("key", null, null));
        conf.setStreamResponseHandlerSupplier(sink.handlers());
        ChatReadingImpl reading = reading("sarvam-m", "weather in Paris");
        reading.setStream(true);
        // The network client hands the reading and configuration to the method reference and
        // returns its result, which is null again for a stream.
        assertNull(AINetworkClientImpl.executeNetworkCall(reading, conf, SarvamUtil::generateChats));
        assertEquals("Echo: weather in Paris", streamed());

        reading.setStream(false);
        reading.setTools(List.of(weatherTool()));
        Text call = SarvamUtil.generateChats(reading, conf).getData().get(0);
        assertEquals("tool_calls", call.getFinish_reason());
        Tool tool = call.getTool_calls().get(0);
        assertEquals("{\"city\":\"weather in Paris\"}", tool.getFunction().getArguments());

        reading.setMessages(replay(tool, "Sunny, 21C"));
        assertEquals("Tool result: Sunny, 21C", SarvamUtil.generateChats(reading, conf).getData().get(0).getContent());

        assertEquals("Echo: Hi (test msg), only respond with HI", SarvamUtil.verifyKey(null, conf).getData().get(0).getContent());
    }

    @Test
    void missingKeyIsVendorErrorWithStatus() {
        CallConfiguration conf = new CallConfiguration(base(), "chat/completions", new SarvamAuthorization("", null, null));
        AIAPIException e = assertThrows(AIAPIException.class, () -> SarvamUtil.verifyKey(null, conf));
        assertEquals(403, e.getApiStatusCode());
        assertEquals("invalid_api_key_error", ((JSONObject) e.getError()).getString("code"));
        // A null key fails the same way through the client, even though no stream handlers are
        // given.
        SarvamImpl client = new SarvamImpl(new Configuration(base()), new SarvamAuthorization(null, null, null), null);
        assertEquals(403, assertThrows(AIAPIException.class, () -> client.generateChats(reading("sarvam-m", "hi"))).getApiStatusCode());
    }
}
