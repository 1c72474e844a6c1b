/*
 * Stand-in for the WAF agent server, which commands many agents and isn't rebuilt here: a loopback
 * server answering the one call the agent makes, GET /waf/agent/api?portalId=P&appId=A, with the
 * app's API definitions from the local file <dir>/P/A/api.json, where dir is the system property
 * waf.agentserver.dir. The port is the system property waf.agentserver.port (0 picks a free one).
 * An absent file gives 404, a missing or unusable id 400, a method other than GET 405.
 */
package stubs.waf;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class WAFAgentServerStandIn {

    private static final Logger LOGGER = Logger.getLogger(WAFAgentServerStandIn.class.getName());

    private WAFAgentServerStandIn() {
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.getInteger("waf.agentserver.port", 8091), new File(System.getProperty("waf.agentserver.dir", ".")));
        LOGGER.log(Level.INFO, "WAF agent server stand-in on http://127.0.0.1:{0,number,#}", server.getAddress().getPort());
    }

    public static HttpServer start(int port, File dir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/waf/agent/api", ex -> {
            try {
                answer(ex, dir);
            } finally {
                ex.close();
            }
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange ex, File dir) throws IOException {
        if (!"GET".equals(ex.getRequestMethod())) {
            send(ex, 405, "{\"message\":\"GET only\"}");
            return;
        }
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String portalId = query.get("portalId");
        String appId = query.get("appId");
        // ids name folders, so only plain names are taken
        if (portalId == null || appId == null || !portalId.matches("[\\w-]+") || !appId.matches("[\\w-]+")) {
            send(ex, 400, "{\"message\":\"portalId and appId are required\"}");
            return;
        }
        File file = new File(dir, portalId + File.separator + appId + File.separator + "api.json");
        if (!file.isFile()) {
            send(ex, 404, "{\"message\":\"no APIs for portal " + portalId + " and app " + appId + "\"}");
            return;
        }
        send(ex, 200, Files.readString(file.toPath()));
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
