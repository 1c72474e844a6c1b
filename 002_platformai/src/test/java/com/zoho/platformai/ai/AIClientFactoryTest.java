package com.zoho.platformai.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zoho.platformai.ai.auth.TokenBaseAuthroization;
import com.zoho.platformai.ai.conf.Configuration;
import com.zoho.platformai.ai.model.ChatReadingImpl;

import java.util.Map;

import org.junit.jupiter.api.Test;

class AIClientFactoryTest extends StandInTest {

    /** Each factory key and its vendor's base URL on the stand-in. */
    static final Map<String, String> BASES = Map.ofEntries(Map.entry("openai", "/openai/v1"), Map.entry("anthropic", "/anthropic/v1"),
            Map.entry("google_palm", "/google/v1beta3"), Map.entry("google_ai", "/google/v1beta"), Map.entry("cohere", "/cohere/v2"),
            Map.entry("google_vertex", "/vertex/v1/projects/p/locations/l"), Map.entry("zia", "/zia"), Map.entry("azure_oai", "/azure"),
            Map.entry("deepseek", "/deepseek"), Map.entry("siliconflow", "/siliconflow/v1"), Map.entry("ollama", "/ollama/v1"),
            Map.entry("sarvam", "/sarvam"));

    @Test
    void eachKeyGivesAClientThatChatsWithItsVendorAndAnUnknownKeyNone() throws Exception {
        TokenBaseAuthroization key = new TokenBaseAuthroization("key", "org", null);
        for (Map.Entry<String, String> vendor : BASES.entrySet()) {
            AIClient client = AIClientFactory.getInstance(vendor.getKey(), new Configuration(url(vendor.getValue())), key, null);
            ChatReadingImpl reading = reading("standin-chat", "hello " + vendor.getKey());
            reading.setMaxTokens(100);
            assertEquals("Echo: hello " + vendor.getKey(), client.generateChats(reading).getData().get(0).getContent(), vendor.getKey());
        }
        assertNull(AIClientFactory.getInstance("OpenAI", new Configuration(url("/openai/v1")), key, null));
    }
}
