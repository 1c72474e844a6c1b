/*
 * Collects the server-sent events that streamed calls write, so tests can search them as text.
 */
package com.zoho.platformai.ai;

import com.zoho.platformai.ai.pii.PIIResponseHandler;
import com.zoho.platformai.ai.stream.StreamResponseHandler;

import java.io.StringWriter;
import java.util.function.Supplier;

import org.json.JSONObject;

/** The caller's stream handler: collects the server-sent events a stream writes. */
class EventSink {

    /**
     * Shared by every handler the supplier makes, so events from a repeated or retried stream land
     * in one text.
     */
    final StringWriter events = new StringWriter();

    Supplier<StreamResponseHandler> handlers() {
        // Each get() builds a fresh handler; header and close methods do nothing and the PII
        // handler is only stored.
        return () -> new StreamResponseHandler() {
            private PIIResponseHandler piiHandler;

            public void setServerSentEventHeaders() {
            }

            public void writeServerSentEvents(JSONObject result) {
                // An event name, when present, gets its own line before the data, and a blank line
                // ends each event.
                if (result.has("event")) {
                    events.write("event: " + result.get("event") + "\n");
                }
                events.write("data: " + result.get("data") + "\n\n");
            }

            public void closeServerSentEvents() {
            }

            public PIIResponseHandler getPIIHandler() {
                return piiHandler;
            }

            public void setPIIHandler(PIIResponseHandler handler) {
                piiHandler = handler;
            }

            public void setHeader(String key, String value) {
            }
        };
    }
}
