package com.zoho.platformai.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.platformai.ai.api.APIFunction;
import com.zoho.platformai.ai.api.ZiaUtil;
import com.zoho.platformai.ai.auth.TokenBaseAuthroization;
import com.zoho.platformai.ai.client.AINetworkClientImpl;
import com.zoho.platformai.ai.conf.CallConfiguration;
import com.zoho.platformai.ai.exception.AIAPIException;
import com.zoho.platformai.ai.model.ChatReadingImpl;
import com.zoho.platformai.ai.model.EmbedGeneration;
import com.zoho.platformai.ai.model.Reading;
import com.zoho.platformai.ai.model.ReadingImpl;
import com.zoho.platformai.ai.model.Text;
import com.zoho.platformai.ai.model.TextGeneration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class ZiaTest extends StandInTest {

    /**
     * Most calls in this class go to the same base and api, so one configuration serves them all.
     */
    final CallConfiguration conf = new CallConfiguration(url("/zia"), "ai/v1/generate", new TokenBaseAuthroization("token", null, null));

    static ReadingImpl task(String task, String text) {
        ReadingImpl reading = new ReadingImpl();
        reading.setTask(task);
        reading.setText(text);
        return reading;
    }

    /**
     * Sends the reading through the network client with the given task function and returns the
     * content of the first reply item.
     */
    String echo(APIFunction<Reading, CallConfiguration, TextGeneration> fn, ReadingImpl reading) throws Exception {
        return AINetworkClientImpl.executeNetworkCall(reading, conf, fn).getData().get(0).getContent();
    }

    @Test
    void textTasks() throws Exception {
        ReadingImpl answer = task(null, "what is zia?");
        // The answer task is given a context alongside the question.
        answer.setContext("Zia is an assistant.");
        assertEquals("Echo: what is zia?", echo(ZiaUtil::generateAnswer, answer));
        assertEquals("Echo: team offsite", echo(ZiaUtil::generateEmailActions, task("email_generation", "team offsite")));
        assertEquals("Echo: this is text", echo(ZiaUtil::callWritingAssistant, task("rephrase", "this is text")));
        assertEquals("Echo: send a mail", echo(ZiaUtil::generateNAL, task("app", "send a mail")));
        assertEquals("Echo: I love this", echo(ZiaUtil::generateInsights, task("sentiment", "I love this")));
        assertEquals("Echo: count deals", echo(ZiaUtil::generateSql, task(null, "count deals")));
        assertEquals("Echo: find the invoice", echo(ZiaUtil::infoRetriever, task(null, "find the invoice")));
        // Some tasks carry a task name, such as "rephrase", "app", "sentiment" or
        // "semantic_query", and others leave it null; each is checked only against its echoed
        // text.
        assertEquals("Echo: and in 2024?", echo(ZiaUtil::semanticQuery, task("semantic_query", "and in 2024?")));
        ReadingImpl summary = task(null, "the meeting covered budgets and hiring");
        // With a limit of three words, the echoed reply "Echo: the meeting covered …" is cut to
        // "Echo:", "the", "meeting", and the finish reason becomes max_tokens.
        summary.setNumberOfWords(3);
        Text text = ZiaUtil.generateSummarize(summary, conf).getData().get(0);
        assertEquals("Echo: the meeting", text.getContent());
        assertEquals("max_tokens", text.getFinish_reason());

        // The chat reading has no text; its single user turn comes from the parallel roles and
        // content arrays.
        ChatReadingImpl chat = reading("zia-chat", null);
        chat.setRoles(new String[] {"user"});
        chat.setContent(new String[] {"hi zia"});
        assertEquals("Echo: hi zia", ZiaUtil.generateChat(chat, conf).getData().get(0).getContent());
        ReadingImpl call = task(null, "weather in Pune");
        call.setTools(List.of(weatherTool()));
        // As with the other providers, the tool call's city argument is the whole prompt.
        assertEquals("{\"city\":\"weather in Pune\"}", ZiaUtil.functionCalling(call, conf).getData().get(0).getTool_calls().get(0).getFunction().getArguments());
    }

    @Test
    void generateStreamedWithCallCounterAndTraceId() throws Exception {
        Map<String, Long> counter = new HashMap<>();
        conf.setVendorId("zia1");
        // An in-memory map stands in for the Redis counter. merge adds 1 or -1, starting an absent
        // key at that delta, and getString returns null for a key that was never touched.
        conf.setRedisQuerySupplier(new CallConfiguration.RedisQuerySupplier() {
            public Long increment(String key) {
                return counter.merge(key, 1L, Long::sum);
            }

            public Long decrement(String key) {
                return counter.merge(key, -1L, Long::sum);
            }

            public String getString(String key) {
                return counter.containsKey(key) ? String.valueOf(counter.get(key)) : null;
            }
        });
        ReadingImpl reading = task("generate", "write a haiku");
        reading.setModel("zia-llm");
        reading.setRequestTraceId("trace-1");
        TextGeneration gen = echoed(reading);
        // The generation's id is the request trace id, and its model is the one the reading named.
        assertEquals("trace-1", gen.getId());
        assertEquals("zia-llm", gen.getModel());
        // The counter for the key "zia1_lc" is back at 0, so every increment made for the call was
        // matched by a decrement once the call finished.
        assertEquals(0L, counter.get("zia1_lc"));

        EventSink sink = new EventSink();
        conf.setStreamResponseHandlerSupplier(sink.handlers());
        reading.setStream(true);
        gen = echoed(reading);
        assertTrue(gen.isStream());
        // The streamed call also returns usage, 7 total tokens, besides the chunks sent to the
        // sink, one of which is "haiku".
        assertEquals(7, gen.getUsage().getTotal_tokens());
        assertTrue(sink.events.toString().contains("\"content\":\"haiku\""));
    }

    TextGeneration echoed(ReadingImpl reading) throws Exception {
        TextGeneration gen = AINetworkClientImpl.executeNetworkCall(reading, conf, ZiaUtil::generate);
        assertEquals("Echo: write a haiku", gen.getData().get(0).getContent());
        return gen;
    }

    @Test
    void embeddingsRerankAndTranslate() throws Exception {
        // The text is a JSON array of two inputs, and with 4 dimensions requested the reply holds
        // two vectors of 4 values each.
        ReadingImpl reading = task(null, "[\"hello world\",\"good bye\"]");
        reading.setDimensions(4);
        EmbedGeneration embed = ZiaUtil.generateEmbeddings(reading, conf);
        assertEquals(2, embed.getData().size());
        assertEquals(4, embed.getData().get(1).size());
        assertEquals(4, embed.getUsage().getTotal_tokens());

        // The document without a "type" is not sent; the ranking still points into the reading's list
        List<HashMap<String, String>> docs = new ArrayList<>();
        for (String doc : new String[] {"dog toys", null, "best cat food", "cat"}) {
            docs.add(new HashMap<>(doc != null ? Map.of("type", doc) : Map.of("other", "x")));
        }
        reading = task(null, "cat food");
        reading.setDocuments(docs);
        // The expected ranking [3, 2, 0] puts "cat" first, "best cat food" second and "dog toys"
        // last. Index 1, the document without a "type", does not appear, and the other indexes are
        // not shifted down.
        assertEquals(List.of(3, 2, 0), ZiaUtil.rerank(reading, conf).getIndexes());

        reading = task(null, "good morning");
        reading.setTargetLanguage("fr");
        assertEquals("[fr] good morning", ZiaUtil.translate(reading, conf).getData().get(0).getContent());
    }

    @Test
    void missingTokenIsFailureWithStatus() {
        // A null token is answered with status 401 and a JSON error whose status is "Failure".
        CallConfiguration noToken = new CallConfiguration(url("/zia"), "ai/v1/generate", new TokenBaseAuthroization(null, null, null));
        AIAPIException e = assertThrows(AIAPIException.class, () -> ZiaUtil.generate(task("generate", "hi"), noToken));
        assertEquals(401, e.getApiStatusCode());
        assertEquals("Failure", ((JSONObject) e.getError()).getString("status"));
    }
}
