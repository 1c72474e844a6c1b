package com.zoho.security.agent.http;

import com.zoho.security.agent.AgentBroker;
import com.zoho.security.agent.WAFAPITransaction;
import com.zoho.security.agent.WAFAgentBootConfiguration;
import com.zoho.security.agent.WAFContext;
import com.zoho.security.agent.config.SystemFirewallConfiguration;
import com.zoho.security.agent.config.WAFBuildConfigStore;
import com.zoho.security.agent.config.WAFConfigStore;
import com.zoho.security.api.WAFAppAPI;
import com.zoho.security.api.protection.HttpAPIProtectionRule;
import com.zoho.security.api.type.HttpAPIDefinition;
import com.zoho.security.core.rule.RuleException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Checks each HTTP API call against the app's configured APIs. interceptBefore binds the call to
 * the thread's transaction and refuses it when the matching API's protection rules do not let it
 * through; interceptAfter unbinds it.
 */
public class WAFHttpAPIInterceptor {

	private static final Logger LOGGER = Logger.getLogger(WAFHttpAPIInterceptor.class.getName());

	protected AgentBroker agentBroker;

	public WAFHttpAPIInterceptor() {
	}

	/**
	 * Boots the agent: its boot settings, the local build configuration store, then the firewall
	 * configuration built from the store's portal and app data.
	 */
	public void init(WAFAgentBootConfiguration agentBootConfiguration) throws RuleException {
		// The broker comes first because the store is built from it. A RuleException below leaves
		// the broker set but with no system configuration.
		agentBroker = new AgentBroker(agentBootConfiguration);
		WAFConfigStore configStore = new WAFBuildConfigStore(agentBroker);
		agentBroker.setSystemConfiguration(new SystemFirewallConfiguration(configStore.getPortalData(), configStore.getAppData()));
	}

	/**
	 * A call to the WAF's own path is answered here (not found: the WAF serves nothing there). A
	 * call to a configured API is refused with 401 when its authentication rule finds no user, and
	 * with 403 when its authorization rule finds the user in none of its roles. A refusal commits
	 * the response; a call that matches no configured API passes.
	 */
	public void interceptBefore(HttpAPIDefinition httpAPI) throws IOException {
		WAFAPITransaction apiTransaction = WAFContext.getAPITransaction();
		// Bound before any early return, so interceptAfter has a definition to clear on every
		// path.
		apiTransaction.setHttpAPIDefinition(httpAPI);
		if (isWAFRequest(httpAPI)) {
			httpAPI.getResponse().sendError(HttpURLConnection.HTTP_NOT_FOUND);
			return;
		}
		// Exact lookup by path: a trailing slash or extra segment finds no API, and the call
		// passes.
		WAFAppAPI api = apiTransaction.getSystemConfiguration().getAPIFirewallConfig().getAppHttpAPI(getPath(httpAPI));
		if (api == null) {
			return;
		}
		// Authentication is checked first, so a call with no user gets 401 even when it would also
		// fail authorization.
		if (refuses(api.getAuthenticationRule(), httpAPI)) {
			refuse(httpAPI, api, HttpURLConnection.HTTP_UNAUTHORIZED);
		} else if (refuses(api.getAuthorizationRule(), httpAPI)) {
			refuse(httpAPI, api, HttpURLConnection.HTTP_FORBIDDEN);
		}
	}

	public void interceptAfter(HttpAPIDefinition httpAPI) {
		WAFContext.getAPITransaction().setHttpAPIDefinition(null);
	}

	/** True for a call at or under the WAF's own path (the waf.path boot setting). */
	public boolean isWAFRequest(HttpAPIDefinition httpAPI) {
		String wafPath = agentBroker.getAgentBootConfig().getWAFPath();
		String path = getPath(httpAPI);
		// With waf.path "/waf", "/waf" and "/waf/x" match but "/wafx" does not. A null waf.path
		// matches nothing.
		return wafPath != null && (path.equals(wafPath) || path.startsWith(wafPath + "/"));
	}

	private static boolean refuses(HttpAPIProtectionRule rule, HttpAPIDefinition httpAPI) {
		// An API with no rule of this kind refuses nothing.
		return rule != null && !rule.allows(httpAPI);
	}

	private static void refuse(HttpAPIDefinition httpAPI, WAFAppAPI api, int status) throws IOException {
		LOGGER.log(Level.INFO, "Request to API {0} refused with status {1}", new Object[] { api.getName(), status });
		httpAPI.getResponse().sendError(status);
	}

	/** The decoded path of the call inside the app, as the APIs are named. */
	private static String getPath(HttpAPIDefinition httpAPI) {
		String pathInfo = httpAPI.getPathInfo();
		// Servlet path "/api" with path info "/users/1" gives "/api/users/1". A null path info
		// adds nothing.
		return httpAPI.getServletPath() + (pathInfo == null ? "" : pathInfo);
	}
}
