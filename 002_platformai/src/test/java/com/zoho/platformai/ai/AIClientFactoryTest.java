/*
 * Checks that AIClientFactory.getInstance maps each vendor key to its client class and returns
 * null for a key it does not know. One test walks a fixed key-to-class table and builds every
 * client with the same token authorization, a Configuration with a null base URL and a null last
 * argument, so only the class of the returned client is compared.
 */
package com.zoho.platformai.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zoho.platformai.ai.api.AnthropicImpl;
import com.zoho.platformai.ai.api.AzureOpenAIImpl;
import com.zoho.platformai.ai.api.CohereImpl;
import com.zoho.platformai.ai.api.DeepSeekImpl;
import com.zoho.platformai.ai.api.GoogleAIImpl;
import com.zoho.platformai.ai.api.GooglePalmImpl;
import com.zoho.platformai.ai.api.GoogleVertexImpl;
import com.zoho.platformai.ai.api.OllamaImpl;
import com.zoho.platformai.ai.api.OpenAIChatGPTImpl;
import com.zoho.platformai.ai.api.SarvamImpl;
import com.zoho.platformai.ai.api.SiliconFlowImpl;
import com.zoho.platformai.ai.api.ZiaImpl;
import com.zoho.platformai.ai.auth.TokenBaseAuthroization;
import com.zoho.platformai.ai.conf.Configuration;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** The client class of each factory key; the clients' chats are tested with their classes. */
class AIClientFactoryTest {

    /**
     * Twelve keys, each naming the class getInstance must return; Map.ofEntries throws on a
     * repeated key, so no key can be listed twice by mistake.
     */
    static final Map<String, Class<?>> CLIENTS = Map.ofEntries(Map.entry("openai", OpenAIChatGPTImpl.class),
            Map.entry("anthropic", AnthropicImpl.class), Map.entry("google_palm", GooglePalmImpl.class), Map.entry("google_ai", GoogleAIImpl.class),
            Map.entry("cohere", CohereImpl.class), Map.entry("google_vertex", GoogleVertexImpl.class), Map.entry("zia", ZiaImpl.class),
            Map.entry("azure_oai", AzureOpenAIImpl.class), Map.entry("deepseek", DeepSeekImpl.class), Map.entry("siliconflow", SiliconFlowImpl.class),
            Map.entry("ollama", OllamaImpl.class), Map.entry("sarvam", SarvamImpl.class));

    @Test
    void eachKeyGivesItsVendorsClientAndAnUnknownKeyNone() {
        TokenBaseAuthroization key = new TokenBaseAuthroization("key", "org", null);
        for (Map.Entry<String, Class<?>> vendor : CLIENTS.entrySet()) {
            // The key is the assertion message, so a failure names the vendor whose class
            // differed.
            assertEquals(vendor.getValue(), AIClientFactory.getInstance(vendor.getKey(), new Configuration(null), key, null).getClass(), vendor.getKey());
        }
        // The letters of "openai" in another case give null, so the lookup is case-sensitive.
        assertNull(AIClientFactory.getInstance("OpenAI", new Configuration(null), key, null));
    }
}
