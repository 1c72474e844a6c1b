package com.zoho.platformai.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.platformai.ai.api.XAIUtil;
import com.zoho.platformai.ai.auth.XAIAuthorization;
import com.zoho.platformai.ai.client.AINetworkClientImpl;
import com.zoho.platformai.ai.conf.CallConfiguration;
import com.zoho.platformai.ai.exception.AIAPIException;
import com.zoho.platformai.ai.model.AIModel;
import com.zoho.platformai.ai.model.ChatReadingImpl;
import com.zoho.platformai.ai.model.Text;
import com.zoho.platformai.ai.model.TextGeneration;
import com.zoho.platformai.ai.model.Tool;

import java.util.List;

import org.junit.jupiter.api.Test;

class XAITest extends StandInTest {

    static String base() {
        return url("/xai/v1");
    }

    @Test
    void chatsStreamedChatsAndModels() throws Exception {
        CallConfiguration conf = new CallConfiguration(base(), "responses", new XAIAuthorization("key", null, null));
        TextGeneration gen = AINetworkClientImpl.executeNetworkCall(reading("grok-4", "hello grok"), conf, XAIUtil::generateChats);
        assertEquals("Echo: hello grok", gen.getData().get(0).getContent());
        assertEquals(5, gen.getUsage().getTotal_tokens());

        EventSink sink = new EventSink();
        conf.setStreamResponseHandlerSupplier(sink.handlers());
        ChatReadingImpl reading = reading("grok-4", "stream it");
        reading.setStream(true);
        // The streamed call returns the full text marked as a stream, while the sink receives the
        // pieces, one of which has the content "stream ".
        gen = XAIUtil.generateChats(reading, conf);
        assertTrue(gen.isStream());
        assertEquals("Echo: stream it", gen.getData().get(0).getContent());
        assertTrue(sink.events.toString().contains("\"content\":\"stream \""));

        // The same configuration is pointed at the models api, and getModels needs no reading.
        conf.setApi("models");
        List<AIModel> models = XAIUtil.getModels(null, conf);
        assertEquals("xai", models.get(1).getOwnerName());
    }

    @Test
    void streamedToolCallThenReplayedResult() throws Exception {
        CallConfiguration conf = new CallConfiguration(base(), "responses", new XAIAuthorization("key", null, null));
        ChatReadingImpl reading = reading("grok-4", "weather in Oslo");
        reading.setTools(List.of(weatherTool()));
        // Handlers are supplied so the streamed call has somewhere to send its events; this test
        // checks only the returned text.
        conf.setStreamResponseHandlerSupplier(new EventSink().handlers());
        reading.setStream(true);
        // The tool call is assembled from the stream into the first item of the returned
        // generation.
        Text call = XAIUtil.generateChats(reading, conf).getData().get(0);
        assertEquals("tool_calls", call.getFinish_reason());
        Tool tool = call.getTool_calls().get(0);
        assertEquals("{\"city\":\"weather in Oslo\"}", tool.getFunction().getArguments());

        reading.setMessages(replay(tool, "Snow"));
        // The replay is sent without streaming, so the reply text comes back directly.
        reading.setStream(false);
        assertEquals("Tool result: Snow", XAIUtil.generateChats(reading, conf).getData().get(0).getContent());
    }

    @Test
    void missingKeyIsVendorErrorWithStatus() {
        // The key is missing, and so is the whole authorization; xAI sends its error as text
        for (XAIAuthorization auth : new XAIAuthorization[] {new XAIAuthorization(null, null, null), null}) {
            CallConfiguration conf = new CallConfiguration(base(), "responses", auth);
            AIAPIException e = assertThrows(AIAPIException.class, () -> XAIUtil.generateChats(reading("grok-4", "hi"), conf));
            assertEquals(401, e.getApiStatusCode());
            assertEquals("Incorrect API key provided: no key", e.getError());
        }
    }
}
