/*
 * Runs WAFFilter in an embedded Jetty server with Basic login in front of a servlet, and checks
 * what real HTTP requests see end to end. The class-wide setup writes a build config tree, points
 * the filter at it through system properties during server start, and registers two users. The
 * tests send requests through get. The servlet App echoes the principal, the request character
 * encoding and, when asked, a file opened through RASPUtil, so each body shows what the filter and
 * RASP did.
 */
package com.zoho.security.plugin.servlet;

import static com.zoho.security.agent.config.ConfigTree.write;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zoho.security.rasp.RASPUtil;
import com.zoho.security.rasp.error.RASPException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Base64;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.security.ConstraintSecurityHandler;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.security.UserStore;
import org.eclipse.jetty.security.authentication.BasicAuthenticator;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.security.Credential;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** WAFFilter in Jetty on loopback, booted from a build config tree, in front of a servlet that reads files through RASPUtil. */
class WAFFilterTest {

    @TempDir
    static File dir;

    static Server server;

    @BeforeAll
    static void start() throws Exception {
        // /account requires the signed-in authentication policy, and /admin requires the admins
        // authorization policy, which only the admin role satisfies.
        write(dir, "p1/web/api.xml", "<apis><app-http-api NAME=\"/account\" PROTOCOL=\"http\" AUTHENTICATION=\"signed-in\"/>"
                + "<app-http-api NAME=\"/admin\" PROTOCOL=\"http\" AUTHORIZATION=\"admins\"/></apis>");
        write(dir, "p1/web/http_api_protection_policy.xml", "<p><api-protection-policy NAME=\"signed-in\" TYPE=\"AUTHENTICATION\"/>"
                + "<api-protection-policy NAME=\"admins\" TYPE=\"AUTHORIZATION\"><ROLE NAME=\"admin\"/></api-protection-policy></p>");
        // These entries give the request encoding ISO-8859-1 and the response encoding UTF-8, and
        // the tests read both back.
        write(dir, "p1/_m_http_api_firewall/config_property.xml", "<c><configuration NAME=\"API_HTTP_REQUEST_CHARACTER_ENCODING\" VALUE=\"ISO-8859-1\"/>"
                + "<configuration NAME=\"API_HTTP_RESPONSE_CHARACTER_ENCODING\" VALUE=\"UTF-8\"/></c>");
        // plain.txt sits at the root of the temporary directory and is the file the second test is
        // allowed to read.
        write(dir, "plain.txt", "plain");

        UserStore users = new UserStore();
        // Each password equals the user name, which is how get builds its Basic header; alice has
        // only the user role and bob has admin.
        users.addUser("alice", Credential.getCredential("alice"), new String[] { "user" });
        users.addUser("bob", Credential.getCredential("bob"), new String[] { "admin" });
        HashLoginService loginService = new HashLoginService("test");
        loginService.setUserStore(users);
        // No constraint mappings are added, so the security handler only identifies the caller
        // from the Basic header; the 401 and 403 answers come from the API rules.
        ConstraintSecurityHandler security = new ConstraintSecurityHandler();
        security.setLoginService(loginService);
        security.setAuthenticator(new BasicAuthenticator());
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SECURITY);
        context.setSecurityHandler(security);
        // The filter runs for every path on direct requests, ahead of App, which also takes every
        // path.
        context.addFilter(WAFFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
        context.addServlet(App.class, "/*");
        // Port 0 lets the system pick a free loopback port, which is read later from the
        // connector.
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        server.setHandler(context);

        // The filter reads these settings while the server starts; they are cleared right after,
        // so they do not leak into other tests.
        String[] settings = { "waf.build.config.location", dir.getPath(), "waf.portal.id", "p1", "waf.app.name", "web", "waf.path", "/waf" };
        for (int i = 0; i < settings.length; i += 2) {
            System.setProperty(settings[i], settings[i + 1]);
        }
        try {
            server.start();
        } finally {
            for (int i = 0; i < settings.length; i += 2) {
                System.clearProperty(settings[i]);
            }
        }
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    @Test
    void passesCleanRequestsWithTheEncodingsAndRefusesByTheAPIsRules() throws Exception {
        HttpResponse<String> clean = get("/hello", null);
        assertEquals(200, clean.statusCode());
        // With no principal the servlet prints null, the request encoding comes from the config,
        // and no file parameter means an empty stream.
        assertEquals("null ISO-8859-1 ", clean.body());
        // The servlet sets only text/plain; the charset comes from the configured response
        // encoding.
        assertEquals("text/plain;charset=utf-8", clean.headers().firstValue("Content-Type").get());

        // Without credentials /account gets 401; alice lacks the admin role, so /admin gets 403,
        // while bob passes.
        assertEquals(401, get("/account", null).statusCode());
        assertEquals("alice ISO-8859-1 ", get("/account", "alice").body());
        assertEquals(403, get("/admin", "alice").statusCode());
        assertEquals("bob ISO-8859-1 ", get("/admin", "bob").body());
        // the WAF's own path is answered by the WAF, never by the app
        assertEquals(404, get("/waf/status", null).statusCode());
    }

    @Test
    void blocksAUserPathThatTraversesAndServesAPlainOne() throws Exception {
        // also when File drops the doubled or trailing separators of the parameter
        for (String file : new String[] {"../../etc/passwd", "..//..//etc/passwd", "../../etc/passwd/"}) {
            // The file is opened in the try header, so a blocked path throws before anything is
            // printed and the body holds only the error code.
            assertEquals("FILE_PATH_TRAVERSAL_ATTACK_BLOCKED", get("/files?file=" + file, null).body());
        }
        // An absolute path under the temporary directory has no traversal, so the file is read and
        // its content ends the body.
        assertEquals("null ISO-8859-1 plain", get("/files?file=" + new File(dir, "plain.txt").getPath(), null).body());
    }

    private static HttpResponse<String> get(String path, String user) throws Exception {
        // Port 0 was bound at start, so the actual port is read from the first connector on each
        // call.
        int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path));
        if (user != null) {
            // Sends user:user, which matches the passwords set up in start.
            request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + user).getBytes()));
        }
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    public static class App extends HttpServlet {

        private static final long serialVersionUID = 1L;

        @Override
        protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
            response.setContentType("text/plain");
            String file = request.getParameter("file");
            // A missing parameter gives an empty stream instead of a file, so plain requests still
            // print the principal and the encoding.
            try (InputStream in = file == null ? InputStream.nullInputStream() : RASPUtil.newFileInputStream(new File(file))) {
                response.getWriter().print(request.getUserPrincipal() == null ? null : request.getUserPrincipal().getName());
                response.getWriter().print(" " + request.getCharacterEncoding() + " " + new String(in.readAllBytes()));
            } catch (RASPException e) {
                response.getWriter().print(e.getErrorCode());
            }
        }
    }
}
