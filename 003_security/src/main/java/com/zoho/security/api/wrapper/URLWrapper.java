package com.zoho.security.api.wrapper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Opens a connection to a URL that may come from a user. Unless the call is to an internal
 * service, only http and https URLs whose host resolves to no loopback, private or link-local
 * address are opened, and each redirect is checked the same way before it is followed.
 */
public class URLWrapper {

	private static final Logger LOGGER = Logger.getLogger(URLWrapper.class.getName());

	private final String url;
	private final boolean isInternalService;
	/**
	 * 0 means no timeout for both.
	 */
	private int readTimeout = 0;
	private int connectTimeout = 0;
	private String requestMethod = "GET";
	private boolean followRedirects = true;
	private boolean doInput = true;
	private boolean doOutput = false;
	private final Map<String, List<String>> requestProperties = new LinkedHashMap<>();
	private byte[] postData;

	public URLWrapper(String url, boolean isInternalService) {
		this.url = url;
		this.isInternalService = isInternalService;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setRequestMethod(String requestMethod) {
		this.requestMethod = requestMethod;
	}

	public void setInstanceFollowRedirects(boolean followRedirects) {
		this.followRedirects = followRedirects;
	}

	public void setDoInput(boolean doInput) {
		this.doInput = doInput;
	}

	public void setDoOutput(boolean doOutput) {
		this.doOutput = doOutput;
	}

	/** Replaces every earlier value of the key, as HttpURLConnection.setRequestProperty does. */
	public void setRequestProperty(String key, String value) {
		List<String> values = new ArrayList<>();
		values.add(value);
		requestProperties.put(key, values);
	}

	public void addRequestProperty(String key, String value) {
		requestProperties.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
	}

	public void setPostData(String postData) {
		// Encoded as UTF-8.
		this.postData = postData.getBytes(StandardCharsets.UTF_8);
	}

	public void setPostData(byte[] postData) {
		this.postData = postData;
	}

	/**
	 * Opens the connection and writes the post data. An https URL gives an HttpsURLConnection.
	 *
	 * @throws IOException when the URL, or a redirect it leads to, is refused or cannot be opened
	 */
	public HttpURLConnection openURLConnection() throws IOException {
		// Copies of the settings, since a redirect changes method, body and output. The wrapper's
		// own settings stay as set for the next open.
		URL target = new URL(url);
		String method = requestMethod;
		byte[] body = postData;
		boolean output = doOutput;
		// The redirect limit of HttpURLConnection itself
		int redirectsLeft = Integer.getInteger("http.maxRedirects", 20);
		while (true) {
			if (!isInternalService) {
				// Checked on every pass, so each redirect target is resolved and checked before it
				// is connected to.
				checkURL(target);
			}
			HttpURLConnection connection = (HttpURLConnection) target.openConnection();
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			connection.setRequestMethod(method);
			connection.setDoInput(doInput);
			connection.setDoOutput(output);
			// A user URL follows its redirects here, so that each one is checked first.
			connection.setInstanceFollowRedirects(followRedirects && isInternalService);
			for (Map.Entry<String, List<String>> property : requestProperties.entrySet()) {
				for (String value : property.getValue()) {
					// Added, not set, so every value of a key is sent.
					connection.addRequestProperty(property.getKey(), value);
				}
			}
			if (body != null) {
				// Post data needs setDoOutput(true); otherwise getOutputStream throws
				// ProtocolException.
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body);
				}
			}
			// Returned before the response code is requested.
			if (!followRedirects || isInternalService) {
				return connection;
			}
			// Sends the request if the body write has not already done so.
			int status = connection.getResponseCode();
			String location = connection.getHeaderField("Location");
			// Only 301, 302, 303, 307 and 308 with a Location header are followed. 300, 304 and a
			// missing Location return the response as is.
			if (location == null || (status < 301 || status > 303) && status != 307 && status != 308) {
				return connection;
			}
			// With the default 20, the 21st redirect throws.
			if (--redirectsLeft < 0) {
				throw new IOException("Server redirected too many times: " + url);
			}
			// Released before the next target is opened.
			connection.disconnect();
			// A relative Location such as "/next" keeps the current scheme and host.
			target = new URL(target, location);
			// Only 307 and 308 repeat the method and body; the others go on as a GET.
			if (status != 307 && status != 308) {
				method = "GET";
				body = null;
				output = false;
			}
		}
	}

	private static void checkURL(URL target) throws IOException {
		String protocol = target.getProtocol().toLowerCase();
		if (!protocol.equals("http") && !protocol.equals("https")) {
			LOGGER.log(Level.SEVERE, "URL refused, protocol not allowed: {0}", target);
			throw new IOException("URL protocol not allowed: " + protocol);
		}
		String host = target.getHost();
		if (host == null || host.isEmpty()) {
			throw new IOException("URL has no host: " + target);
		}
		// Every resolved address must pass, not just the first. An unresolvable host throws
		// UnknownHostException, an IOException.
		for (InetAddress address : InetAddress.getAllByName(host)) {
			if (address.isLoopbackAddress() || address.isAnyLocalAddress() || address.isLinkLocalAddress()
					|| address.isSiteLocalAddress() || isUniqueLocal(address)) {
				LOGGER.log(Level.SEVERE, "URL refused, internal address: {0} -> {1}", new Object[] { target, address });
				throw new IOException("URL address not allowed: " + host);
			}
		}
	}

	/** IPv6 unique local addresses (fc00::/7), the IPv6 counterpart of the private ranges. */
	private static boolean isUniqueLocal(InetAddress address) {
		// First byte fc or fd passes the mask (0xfd & 0xfe = 0xfc). fe80:: gives 0xfe and is
		// caught as link-local above.
		return address instanceof Inet6Address && (address.getAddress()[0] & 0xfe) == 0xfc;
	}
}
