/*
 * Checks URLWrapper's connection rules against a loopback HttpServer that is started once for the
 * class. The /echo context answers with the method, the X-Test header values and the body. The /to
 * context answers 302 with its query string as Location, so a test can steer a request through a
 * chosen redirect. A wrapper built with true may reach loopback. One built with false is refused
 * for internal addresses and other schemes, both on the first request and on each redirect.
 */
package com.zoho.security.api.wrapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class URLWrapperTest {

	private static HttpServer server;
	private static String base;

	@BeforeAll
	static void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", exchange -> {
			// Header values print as a list, or as null when the header is absent; for example
			// "POST [a, b] hello".
			byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().get("X-Test") + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.createContext("/to", exchange -> {
			exchange.getResponseHeaders().add("Location", exchange.getRequestURI().getQuery());
			// A length of -1 sends the redirect with no body.
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterAll
	static void stop() {
		server.stop(0);
	}

	private static String read(HttpURLConnection connection) throws IOException {
		// Prefixes the body with the status code, as in "200 GET null ".
		return connection.getResponseCode() + " " + new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	void internalCallPostsToLoopback() throws IOException {
		URLWrapper wrapper = new URLWrapper(base + "/echo", true);
		wrapper.setRequestMethod("POST");
		wrapper.setDoOutput(true);
		wrapper.setRequestProperty("X-Test", "old");
		// setRequestProperty replaces the earlier value "old" and addRequestProperty appends, so
		// the server sees two values, a then b.
		wrapper.setRequestProperty("X-Test", "a");
		wrapper.addRequestProperty("X-Test", "b");
		wrapper.setPostData("hello");
		assertEquals("200 POST [a, b] hello", read(wrapper.openURLConnection()));
	}

	@Test
	void userURLToInternalAddressOrOtherSchemeIsRefused() {
		// Loopback, private IPv4 ranges, the link-local address, IPv6 loopback, a unique-local
		// IPv6 address and a file URL must each raise IOException; the URL serves as the failure
		// message.
		for (String url : new String[] { base + "/echo", "http://10.0.0.1/", "http://192.168.1.1/", "http://169.254.169.254/",
				"http://[::1]/", "http://[fd00::1]/", "file:///etc/passwd" }) {
			assertThrows(IOException.class, () -> new URLWrapper(url, false).openURLConnection(), url);
		}
	}

	@Test
	void userURLRedirectIsCheckedAtEachHop() throws IOException {
		// The loopback server stands in as the HTTP proxy, so a public address (a documentation
		// range that is never contacted) is served from this machine.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			HttpURLConnection followed = new URLWrapper("http://203.0.113.5/to?/echo", false).openURLConnection();
			assertEquals("200 GET null ", read(followed));
			assertEquals("http://203.0.113.5/echo", followed.getURL().toString());
			assertThrows(IOException.class, () -> new URLWrapper("http://203.0.113.5/to?http://10.0.0.1/echo", false).openURLConnection());
		} finally {
			// Clearing the proxy settings keeps later tests in the same JVM from being routed
			// through this server.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}
