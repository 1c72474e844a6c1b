/*
 * Exercises OllamaUtil against paths under url("/ollama"): chats plain, streamed and with tools,
 * the model list, the key check, embeddings and the error for a missing key. Each call gets a
 * CallConfiguration from conf, which puts the key in an OllamaAuthorization.
 */
package com.zoho.platformai.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.platformai.ai.api.OllamaUtil;
import com.zoho.platformai.ai.auth.OllamaAuthorization;
import com.zoho.platformai.ai.client.AINetworkClientImpl;
import com.zoho.platformai.ai.conf.CallConfiguration;
import com.zoho.platformai.ai.exception.AIAPIException;
import com.zoho.platformai.ai.model.AIModel;
import com.zoho.platformai.ai.model.ChatReadingImpl;
import com.zoho.platformai.ai.model.Text;
import com.zoho.platformai.ai.model.TextGeneration;

import java.util.List;

import org.junit.jupiter.api.Test;

class OllamaTest extends StandInTest {

    static CallConfiguration conf(String key, String base, String api) {
        return new CallConfiguration(url(base), api, new OllamaAuthorization(key, null, null));
    }

    @Test
    void chatsStreamedChatsAndTools() throws Exception {
        CallConfiguration conf = conf("key", "/ollama/v1", "chat/completions");
        ChatReadingImpl reading = reading("llama3.2", "hello llama");
        TextGeneration gen = AINetworkClientImpl.executeNetworkCall(reading, conf, OllamaUtil::generateChats);
        assertEquals("Echo: hello llama", gen.getData().get(0).getContent());
        // Two words in and the three of "Echo: hello llama" out make 5.
        assertEquals(5, gen.getUsage().getTotal_tokens());

        EventSink sink = new EventSink();
        conf.setStreamResponseHandlerSupplier(sink.handlers());
        reading.setStream(true);
        // The streamed call returns the joined answer and the same usage, while the sink receives
        // it in pieces such as "hello ".
        gen = OllamaUtil.generateChats(reading, conf);
        assertTrue(gen.isStream());
        assertEquals("Echo: hello llama", gen.getData().get(0).getContent());
        assertEquals(5, gen.getUsage().getTotal_tokens());
        assertTrue(sink.events.toString().contains("\"content\":\"hello \""));

        // Stream is turned off again before the tool case, so the tool call comes back in one
        // response.
        reading.setStream(false);
        reading.setTools(List.of(weatherTool()));
        Text call = OllamaUtil.generateChats(reading, conf).getData().get(0);
        assertEquals("tool_calls", call.getFinish_reason());
        assertEquals("{\"city\":\"hello llama\"}", call.getTool_calls().get(0).getFunction().getArguments());
    }

    @Test
    void modelsVerifyKeyAndEmbeddings() throws Exception {
        List<AIModel> models = OllamaUtil.getModels(null, conf("key", "/ollama/v1", "models"));
        assertEquals("standin-mini", models.get(1).getName());
        // verifyKey returns a model list rather than a generation; its first entry is gpt-oss:20b.
        assertEquals("gpt-oss:20b", OllamaUtil.verifyKey(null, conf("key", "/ollama/v1", "chat/completions")).get(0).getName());

        // Only the first text of a JSON array is embedded
        CallConfiguration embeddings = conf("key", "/ollama", "api/embeddings");
        List<Double> vector = OllamaUtil.generateEmbeddings(reading("nomic-embed-text", "[\"cat cat dog\",\"ignored\"]"), embeddings).getData().get(0);
        assertEquals(8, vector.size());
        assertEquals(OllamaUtil.generateEmbeddings(reading("nomic-embed-text", "cat cat dog"), embeddings).getData().get(0), vector);
    }

    @Test
    void missingKeyIsVendorErrorWithStatus() {
        // Here the error is the plain string "unauthorized", not a JSON object as for other
        // vendors.
        AIAPIException e = assertThrows(AIAPIException.class, () -> OllamaUtil.verifyKey(null, conf(null, "/ollama/v1", "chat/completions")));
        assertEquals(401, e.getApiStatusCode());
        assertEquals("unauthorized", e.getError());
    }
}
