/*
 * Runs WAFAppAPIGet against WAFAgentServerStandIn, an HTTP server that serves files from a
 * temporary directory, and checks that the reply can be rebuilt into WAFAppAPI objects. Before
 * each test a JSON file with two APIs is placed under portal p1 and app a1, and the server is
 * started. After each test the server is stopped. Settings reach WAFAppAPIGet through boot, which
 * takes key-value pairs.
 */
package com.zoho.security.api;

import static com.zoho.security.agent.config.ConfigTree.boot;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.net.httpserver.HttpServer;
import com.zoho.security.agent.config.HttpAPIFirewallConfiguration;
import com.zoho.security.agent.error.WAFAgentException;
import com.zoho.security.util.format.DataFormat;
import com.zoho.security.util.format.FormatFactory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.waf.WAFAgentServerStandIn;

class WAFAppAPIGetTest {

    @TempDir
    File dir;

    HttpServer server;

    String url;

    @BeforeEach
    void startAgentServer() throws Exception {
        Path file = dir.toPath().resolve("p1/a1/api.json");
        Files.createDirectories(file.getParent());
        // The second API spells its protocol HTTP in upper case, and the test expects it to be
        // accepted like http.
        Files.writeString(file, "{\"APP_HTTP_API\":[{\"NAME\":\"/login\",\"PROTOCOL\":\"http\"},{\"NAME\":\"/admin\",\"PROTOCOL\":\"HTTP\"}]}");
        // Port 0 lets the system pick a free port, which is read back from the bound address to
        // build the URL.
        server = WAFAgentServerStandIn.start(0, dir);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterEach
    void stopAgentServer() {
        server.stop(0);
    }

    @Test
    void fetchesTheAppsAPIsFromTheAgentServer() throws Exception {
        DataFormat reply = new WAFAppAPIGet(boot("waf.agent.server.url", url, "waf.portal.id", "p1", "waf.app.id", "a1")).execute();
        HttpAPIFirewallConfiguration config = new HttpAPIFirewallConfiguration(FormatFactory.JSON.newInstance(), FormatFactory.JSON.newInstance());
        List<String> names = new ArrayList<>();
        // The reply keeps the file's order, and an empty JSON configuration is enough to build
        // each API from its data.
        for (DataFormat api : reply.getAllChildAsFormat("APP_HTTP_API")) {
            names.add(WAFAppAPI.getInstance(config, api).getName());
        }
        assertEquals(List.of("/login", "/admin"), names);
    }

    @Test
    void missingIdsAndUnknownAppsAreRefused() throws Exception {
        // Without waf.portal.id the constructor itself refuses; with an app id that has no file
        // under p1, only execute fails.
        assertThrows(WAFAgentException.class, () -> new WAFAppAPIGet(boot("waf.agent.server.url", url, "waf.app.id", "a1")));
        WAFAppAPIGet unknownApp = new WAFAppAPIGet(boot("waf.agent.server.url", url, "waf.portal.id", "p1", "waf.app.id", "a2"));
        assertThrows(WAFAgentException.class, unknownApp::execute);
    }
}
