/*
 * Sends one GET to the agent server and parses the reply into a JSONDataFormat. Only subclasses
 * can construct it, and they add the portal and app ids as query parameters before execute() runs.
 * execute() puts the parameters into the URL in the order they were added, opens the connection
 * through URLWrapper, accepts only status 200, and parses the body as a JSON object. Network
 * failures and unparseable replies are logged at SEVERE and rethrown as WAFAgentException.
 */
package com.zoho.security.agent.call;

import com.zoho.security.agent.AgentBroker;
import com.zoho.security.agent.error.WAFAgentException;
import com.zoho.security.api.wrapper.URLWrapper;
import com.zoho.security.util.format.DataFormat;
import com.zoho.security.util.format.JSONDataFormat;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A GET call on a path of the agent server (its base URL from the boot settings), with query
 * parameters; the reply is a JSON object.
 */
public class WAFAgentServerGetCall {

	private static final Logger LOGGER = Logger.getLogger(WAFAgentServerGetCall.class.getName());

	protected final AgentBroker agentBroker;

	private final String path;

	/**
	 * Insertion order is kept, so parameters appear in the URL in the order they were added;
	 * adding a name again replaces its value but keeps its place.
	 */
	private final Map<String, String> queryParams = new LinkedHashMap<>();

	protected WAFAgentServerGetCall(AgentBroker agentBroker, String path) {
		this.agentBroker = agentBroker;
		this.path = path;
	}

	protected void addPortalIdToQueryParam() throws WAFAgentException {
		addQueryParam("portalId", agentBroker.getAgentBootConfig().getPortalID());
	}

	protected void addAppIdToQueryParam() throws WAFAgentException {
		addQueryParam("appId", agentBroker.getAgentBootConfig().getAppID());
	}

	private void addQueryParam(String name, String value) throws WAFAgentException {
		if (value == null) {
			// A missing boot setting fails here, before any URL is built or any connection is
			// opened.
			throw new WAFAgentException("No value for the query parameter " + name + " of " + path);
		}
		queryParams.put(name, value);
	}

	/**
	 * Sends the GET and returns the parsed reply.
	 *
	 * @throws WAFAgentException when the server can't be reached, answers with a status other than
	 *                           200, or its reply is no JSON object
	 */
	public DataFormat execute() throws WAFAgentException {
		StringBuilder url = new StringBuilder(String.valueOf(agentBroker.getAgentBootConfig().getAgentServerURL())).append(path);
		char separator = '?';
		for (Map.Entry<String, String> param : queryParams.entrySet()) {
			// Only the values are form-encoded as UTF-8, so a space becomes '+'; the names are
			// appended exactly as given.
			url.append(separator).append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8));
			separator = '&';
		}
		try {
			HttpURLConnection connection = new URLWrapper(url.toString(), true).openURLConnection();
			int status = connection.getResponseCode();
			// Any status other than exactly 200, including other 2xx codes, counts as a failure.
			if (status != HttpURLConnection.HTTP_OK) {
				LOGGER.log(Level.SEVERE, "Agent server call failed. URL: {0} and Status: {1}", new Object[] { url, status });
				throw new WAFAgentException("Agent server answered " + status + " for " + path);
			}
			// The whole body is read as UTF-8 before it is parsed, and the stream is closed even
			// if parsing throws.
			try (InputStream in = connection.getInputStream()) {
				return new JSONDataFormat(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
			}
		} catch (IOException | JSONException e) {
			// Unreachable servers, read errors and bodies that are not a JSON object all end here,
			// and the cause is kept in the rethrown exception.
			LOGGER.log(Level.SEVERE, "Agent server call failed. URL: {0} and Exception: {1}", new Object[] { url, e.getMessage() });
			throw new WAFAgentException("Agent server call failed for " + path, e);
		}
	}
}
