/*
 * Runs the clients AIClientFactory can return against the path url() gives for each vendor,
 * checking that each builds its own request shape and reads its own answer, usage type and error
 * body. Most prompt chats share one reading from promptChat and one check, assertCut, so a client
 * that drops the context, a turn or the token limit fails on the same numbers. Chats mostly name a
 * model in the reading, while conf gives every client the same chat model. The last test feeds a
 * missing key to three vendors and compares the error bodies they return.
 */
package com.zoho.platformai.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.platformai.ai.api.AzureOpenAIImpl;
import com.zoho.platformai.ai.api.CohereImpl;
import com.zoho.platformai.ai.api.DeepSeekImpl;
import com.zoho.platformai.ai.api.GoogleAIImpl;
import com.zoho.platformai.ai.api.GooglePalmImpl;
import com.zoho.platformai.ai.api.GoogleVertexImpl;
import com.zoho.platformai.ai.api.OllamaImpl;
import com.zoho.platformai.ai.api.OpenAIChatGPTImpl;
import com.zoho.platformai.ai.api.SiliconFlowImpl;
import com.zoho.platformai.ai.api.ZiaImpl;
import com.zoho.platformai.ai.auth.TokenBaseAuthroization;
import com.zoho.platformai.ai.conf.Configuration;
import com.zoho.platformai.ai.exception.AIAPIException;
import com.zoho.platformai.ai.model.ChatReadingImpl;
import com.zoho.platformai.ai.model.ReadingImpl;
import com.zoho.platformai.ai.model.TextGeneration;
import com.zoho.platformai.ai.responseparser.deepseek.DeepSeekUsageImpl;
import com.zoho.platformai.ai.responseparser.googlevertex.GoogleVertexUsageImpl;
import com.zoho.platformai.ai.responseparser.siliconflow.SiliconFlowUsageImpl;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Texts, chats and prompt chats of the clients AIClientFactory loads, one wire format each. */
class ChatClientsTest extends StandInTest {

    /**
     * KEY sends only a token; NO_KEY leaves it null for the vendor error checks at the end.
     */
    static final TokenBaseAuthroization KEY = new TokenBaseAuthroization("key", null, null);
    static final TokenBaseAuthroization NO_KEY = new TokenBaseAuthroization(null, null, null);

    static Configuration conf(String path) {
        Configuration conf = new Configuration(url(path));
        // Every client built here gets standin-chat as its chat model.
        conf.setChatModel("standin-chat");
        return conf;
    }

    /** A system text, three turns and a limit of two words: 7 words in, "Echo: how" out. */
    static ChatReadingImpl promptChat() {
        ChatReadingImpl chat = new ChatReadingImpl();
        chat.setContext("Be brief");
        chat.setRoles(new String[] {"user", "assistant", "user"});
        chat.setContent(new String[] {"hi", "hello", "how are you"});
        chat.setMaxTokens(2);
        return chat;
    }

    /**
     * Shared check for the cut prompt chat: the content and finish reason show the limit of 2 was
     * applied, and 7 + 2 = 9 shows the context and all three turns were counted.
     */
    static void assertCut(TextGeneration gen) {
        assertEquals("Echo: how", gen.getData().get(0).getContent());
        assertEquals("max_tokens", gen.getData().get(0).getFinish_reason());
        assertEquals(7, gen.getUsage().getPrompt_tokens());
        assertEquals(2, gen.getUsage().getCompletion_tokens());
        assertEquals(9, gen.getUsage().getTotal_tokens());
    }

    @Test
    void chatCompletionsVendorsKeepTheirPathKeyHeaderAndUsage() throws Exception {
        AIClient openai = new OpenAIChatGPTImpl(conf("/openai/v1"), KEY, null);
        assertEquals("Echo: hello openai", openai.generateTexts(reading(null, "hello openai")).getData().get(0).getContent());
        assertCut(openai.generatePromptChats(promptChat()));

        // The model names the Azure deployment; the key goes in the api-key header
        assertCut(new AzureOpenAIImpl(conf("/azure"), KEY, null).generatePromptChats(promptChat()));
        // "hi there" is 2 words in and "Echo: hi there" 3 out, matching the total of 5.
        TextGeneration gen = new DeepSeekImpl(conf("/deepseek"), KEY, null).generateChats(reading("deepseek-chat", "hi there"));
        assertEquals("stop", gen.getData().get(0).getFinish_reason());
        // DeepSeek usage is parsed into its own class, as are the SiliconFlow and Vertex usages
        // below.
        assertInstanceOf(DeepSeekUsageImpl.class, gen.getUsage());
        assertEquals(5, gen.getUsage().getTotal_tokens());
        // SiliconFlow keeps its own usage class yet must still report 7, 2 and 9.
        gen = new SiliconFlowImpl(conf("/siliconflow/v1"), KEY, null).generatePromptChats(promptChat());
        assertInstanceOf(SiliconFlowUsageImpl.class, gen.getUsage());
        assertCut(gen);
    }

    @Test
    void googleGeminiAndPalm() throws Exception {
        AIClient google = new GoogleAIImpl(conf("/google/v1beta"), KEY, null);
        assertEquals("Echo: hello gemini", google.generateChats(reading("gemini-2.0-flash", "hello gemini")).getData().get(0).getContent());
        assertCut(google.generatePromptChats(promptChat()));

        // Vertex takes a Bearer token and reads the usage under its own names
        TextGeneration gen = new GoogleVertexImpl(conf("/vertex/v1/projects/p/locations/us-central1"), KEY, null).generatePromptChats(promptChat());
        assertInstanceOf(GoogleVertexUsageImpl.class, gen.getUsage());
        assertCut(gen);

        // PaLM: texts and messages, without usage
        AIClient palm = new GooglePalmImpl(conf("/google/v1beta3"), KEY, null);
        gen = palm.generateTexts(reading("text-bison-001", "hello palm"));
        assertEquals("Echo: hello palm", gen.getData().get(0).getContent());
        assertNull(gen.getUsage());
        // The message path ignores the limit of 2 and echoes the whole last turn, so assertCut
        // would not hold for it.
        assertEquals("Echo: how are you", palm.generatePromptChats(promptChat()).getData().get(0).getContent());
    }

    @Test
    void cohereChat() throws Exception {
        // The chat names command-r itself; the prompt chat must still honour the context, turns
        // and limit.
        AIClient cohere = new CohereImpl(conf("/cohere/v2"), KEY, null);
        assertEquals("Echo: hello cohere", cohere.generateChats(reading("command-r", "hello cohere")).getData().get(0).getContent());
        assertCut(cohere.generatePromptChats(promptChat()));
    }

    @Test
    void ziaAndOllamaGoThroughTheirUtils() throws Exception {
        // A plain reading is sent as a chat of one user turn
        ReadingImpl plain = new ReadingImpl();
        plain.setModel("standin-chat");
        plain.setText("plain reading");
        AIClient zia = new ZiaImpl(conf("/zia"), KEY, null);
        assertEquals("Echo: plain reading", zia.generateChats(plain).getData().get(0).getContent());
        assertCut(zia.generatePromptChats(promptChat()));
        // The same plain reading, now with task generate, goes through the text path and still
        // echoes its text.
        plain.setTask("generate");
        assertEquals("Echo: plain reading", zia.generateTexts(plain).getData().get(0).getContent());
        plain.setNumberOfWords(2);
        // With a word count of 2 the summary is cut to "Echo: plain".
        assertEquals("Echo: plain", zia.generateSummarize(plain).getData().get(0).getContent());

        EventSink sink = new EventSink();
        // The sink's handlers go to the client constructor rather than to a CallConfiguration and
        // serve the streamed call below.
        AIClient ollama = new OllamaImpl(conf("/ollama/v1"), KEY, sink.handlers());
        ChatReadingImpl chat = promptChat();
        // This prompt chat names llama3.2 as its model; the shared promptChat sets none.
        chat.setModel("llama3.2");
        assertCut(ollama.generatePromptChats(chat));
        plain.setStream(true);
        // With stream set, the answer still comes back whole while the handler records pieces such
        // as "plain ".
        assertEquals("Echo: plain reading", ollama.generateChats(plain).getData().get(0).getContent());
        assertTrue(sink.events.toString().contains("\"content\":\"plain \""));
        assertEquals("standin-chat", ollama.getModels().get(0).getName());
        // The plain reading's text is embedded as a vector of 8 numbers.
        assertEquals(8, ollama.generateEmbeddings(plain).getData().get(0).size());
    }

    @Test
    void missingKeyIsTheVendorsErrorWithStatus() {
        ChatReadingImpl chat = reading(null, "hi");
        // Each vendor reports a missing key in its own body: a "401" code string, a 403 with
        // PERMISSION_DENIED status, or a 401 with a message; getError holds that body as a
        // JSONObject.
        AIAPIException e = assertThrows(AIAPIException.class, () -> new AzureOpenAIImpl(conf("/azure"), NO_KEY, null).generateChats(chat));
        assertEquals(401, e.getApiStatusCode());
        assertEquals("401", ((JSONObject) e.getError()).getString("code"));
        e = assertThrows(AIAPIException.class, () -> new GoogleAIImpl(conf("/google/v1beta"), NO_KEY, null).generateChats(chat));
        assertEquals(403, e.getApiStatusCode());
        assertEquals("PERMISSION_DENIED", ((JSONObject) e.getError()).getString("status"));
        e = assertThrows(AIAPIException.class, () -> new CohereImpl(conf("/cohere/v2"), NO_KEY, null).generateChats(chat));
        assertEquals(401, e.getApiStatusCode());
        assertEquals("no api key supplied", ((JSONObject) e.getError()).getString("message"));
    }
}
