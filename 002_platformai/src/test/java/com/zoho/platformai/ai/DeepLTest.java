/*
 * Checks DeepLUtil translation and rephrasing, and the host chosen for keys ending in ":fx",
 * against paths under url("/deepl"), plus the vendor error for an empty key. Translations come
 * back marked with the target language, as in "[DE] Hello world", so the expected strings show
 * which target reached the server.
 */
package com.zoho.platformai.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zoho.platformai.ai.api.DeepLUtil;
import com.zoho.platformai.ai.auth.DeepLAuthorization;
import com.zoho.platformai.ai.client.AINetworkClientImpl;
import com.zoho.platformai.ai.conf.CallConfiguration;
import com.zoho.platformai.ai.exception.AIAPIException;
import com.zoho.platformai.ai.model.ReadingImpl;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class DeepLTest extends StandInTest {

    @Test
    void translateRephraseAndFreeHost() throws Exception {
        CallConfiguration conf = new CallConfiguration(url("/deepl"), "v2/translate", new DeepLAuthorization("key", null, null));
        ReadingImpl reading = text("Hello world", "de");
        assertEquals("[DE] Hello world", AINetworkClientImpl.executeNetworkCall(reading, conf, DeepLUtil::translate).getData().get(0).getData());

        conf.setApi("v2/write/rephrase");
        reading.setText("  this   needs work ");
        // Rephrasing trims the text, folds its runs of spaces into one, capitalises it and adds a
        // full stop.
        assertEquals("This needs work.", DeepLUtil.rephrase(reading, conf).getData().get(0).getData());

        // A ":fx" key goes to the free host, here the stand-in, while the base URL leads nowhere
        CallConfiguration free = new CallConfiguration(url("/nowhere"), "v2/translate", new DeepLAuthorization("key:fx", null, null));
        free.putExtraParam("free_base_url", url("/deepl"));
        assertEquals("[FR] Hi", DeepLUtil.translate(text("Hi", "fr"), free).getData().get(0).getData());
        // The free host is used for the call only: the configuration keeps its own base URL
        // afterwards.
        assertEquals(url("/nowhere"), free.getBaseURL());
    }

    /**
     * Builds a reading with just the text and its target language.
     */
    static ReadingImpl text(String text, String target) {
        ReadingImpl reading = new ReadingImpl();
        reading.setText(text);
        reading.setTargetLanguage(target);
        return reading;
    }

    @Test
    void missingKeyIsVendorErrorWithStatus() {
        // An empty key gives 403, with the vendor's message in the JSON error.
        CallConfiguration conf = new CallConfiguration(url("/deepl"), "v2/translate", new DeepLAuthorization("", null, null));
        AIAPIException e = assertThrows(AIAPIException.class, () -> DeepLUtil.translate(text("Hi", "fr"), conf));
        assertEquals(403, e.getApiStatusCode());
        assertEquals("Authorization failure, check auth_key", ((JSONObject) e.getError()).getString("message"));
    }
}
