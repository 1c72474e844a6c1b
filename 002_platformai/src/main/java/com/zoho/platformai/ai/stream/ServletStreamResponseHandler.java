package com.zoho.platformai.ai.stream;

import com.zoho.platformai.ai.pii.PIIResponseHandler;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * Writes streamed results to a servlet response as server-sent events: each result's "event"
 * names the event and its "data" is sent as JSON.
 */
public class ServletStreamResponseHandler implements StreamResponseHandler {

    private final HttpServletResponse response;
    private PIIResponseHandler piiHandler;

    public ServletStreamResponseHandler(HttpServletResponse response) {
        this.response = response;
    }

    @Override
    public void setServerSentEventHeaders() throws Exception {
        response.setContentType("text/event-stream");
        response.setCharacterEncoding("UTF-8");
        response.setHeader("Cache-Control", "no-cache");
    }

    @Override
    public void writeServerSentEvents(JSONObject result) throws Exception {
        PrintWriter writer = response.getWriter();
        if (result.has("event")) {
            writer.write("event: " + result.get("event") + "\n");
        }
        writer.write("data: " + result.get("data") + "\n\n");
        // Each event is flushed so the client sees it as it arrives.
        writer.flush();
    }

    @Override
    public void closeServerSentEvents() throws Exception {
        response.getWriter().close();
    }

    @Override
    public PIIResponseHandler getPIIHandler() {
        return piiHandler;
    }

    @Override
    public void setPIIHandler(PIIResponseHandler handler) {
        this.piiHandler = handler;
    }

    @Override
    public void setHeader(String key, String value) {
        response.setHeader(key, value);
    }
}
