/*
 * Tests how ProxyConnectionUtil reads responses: user-supplied URLs, a charset given in quotes, a
 * stream whose last event has no closing blank line, and a second attempt after the caller's
 * stream handler breaks. A local HttpServer started once for the class serves the charset and
 * stream bodies, and the other cases use paths from url(). Each case starts from a fresh
 * ProxyConnectionUtil made by get, carrying a Bearer authorization header.
 */
package com.zoho.platformai.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.zoho.platformai.ai.connection.ProxyConnectionUtil;
import com.zoho.platformai.ai.responseparser.sarvam.SarvamTextGenerationImpl;
import com.zoho.platformai.ai.stream.StreamResponseHandler;

import java.net.InetAddress;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ProxyConnectionUtilTest extends StandInTest {

    static HttpServer server;
    static String base;

    @BeforeAll
    static void startServer() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address, and base is built from
        // the port actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            boolean tail = ex.getRequestURI().getPath().equals("/tail");
            // /tail ends with "data: 2" and no blank line; every other path returns "café" encoded
            // in ISO-8859-1.
            byte[] body = tail ? "data: 1\n\ndata: 2".getBytes(StandardCharsets.UTF_8) : "café".getBytes(StandardCharsets.ISO_8859_1);
            // The charset is quoted, so the reader must strip the quotes to decode é correctly.
            ex.getResponseHeaders().set("Content-Type", tail ? "text/event-stream" : "text/plain; charset=\"ISO-8859-1\"");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    static ProxyConnectionUtil get(String url) {
        ProxyConnectionUtil proxy = new ProxyConnectionUtil();
        proxy.setUrl(url);
        proxy.setRequestProperty(new HashMap<>(Map.of("Authorization", "Bearer key")));
        return proxy;
    }

    @Test
    void userUrlGoesThroughURLWrapper() throws Exception {
        String url = url("/xai/models");
        ProxyConnectionUtil proxy = get(url);
        proxy.setUserInput(true);
        // A user's URL may not reach this machine, unless it is an internal call
        assertEquals(0, proxy.getInputStreamString().get("responseCode"));
        proxy = get(url);
        proxy.setUserInput(true);
        proxy.setInternalCall(true);
        Map<String, Object> response = proxy.getInputStreamString();
        assertEquals(200, response.get("responseCode"));
        assertEquals("standin-chat", new JSONObject((String) response.get("response")).getJSONArray("data").getJSONObject(0).get("id"));
    }

    @Test
    void quotedCharsetAndLastEventOfStream() throws Exception {
        // The line reader adds a newline after the last line, hence "café\n".
        assertEquals("café\n", get(base + "/latin").getInputStreamString().get("response"));

        ProxyConnectionUtil proxy = get(base + "/tail");
        proxy.setStreamResponseHandlerSupplier(new EventSink().handlers());
        proxy.setStreamResponseParserFn(lines -> new JSONArray().put(new JSONObject().put("line", lines.getString(0))));
        // The parser gets each event's lines and returns one JSON event; index 1 holds the last
        // event, so it is delivered without a closing blank line.
        JSONArray events = ((JSONObject) proxy.getInputStreamString().get("response")).getJSONArray("data");
        assertEquals("data: 2", events.getJSONObject(1).get("line"));
    }

    @Test
    void retryAfterFailedReadReturnsTheReadResponse() throws Exception {
        ProxyConnectionUtil proxy = get(url("/sarvam/chat/completions"));
        proxy.setRequestProperty(new HashMap<>(Map.of("api-subscription-key", "key")));
        proxy.setRequestMethod("POST");
        proxy.setDoOutput(true);
        proxy.setContent("{\"model\":\"m\",\"stream\":true,\"messages\":[{\"role\":\"user\",\"content\":\"again\"}]}");
        // The connection to the first handler's client breaks, so the call is made a second time
        StreamResponseHandler broken = (StreamResponseHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {StreamResponseHandler.class}, (p, m, a) -> {
                    throw new SocketException("Broken pipe");
                });
        AtomicInteger calls = new AtomicInteger();
        StreamResponseHandler handler = new EventSink().handlers().get();
        // Only the first handler asked for is the broken one; later requests get the working sink
        // handler.
        proxy.setStreamResponseHandlerSupplier(() -> calls.getAndIncrement() == 0 ? broken : handler);
        proxy.setStreamResponseParserFn(SarvamTextGenerationImpl::processStreamChunk);
        JSONObject response = (JSONObject) proxy.getInputStreamString().get("response");
        // The answer read on the second attempt is returned, and its first result piece is "Echo:
        // ".
        assertEquals("Echo: ", response.getJSONArray("data").getJSONObject(0).getJSONObject("data").getJSONArray("results").get(0));
    }
}
