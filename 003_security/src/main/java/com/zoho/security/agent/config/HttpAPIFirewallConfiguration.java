package com.zoho.security.agent.config;

import com.zoho.security.api.WAFAppAPI;
import com.zoho.security.api.protection.AuthenticationRule;
import com.zoho.security.api.protection.AuthorizationRule;
import com.zoho.security.api.protection.HttpAPIProtectionRule;
import com.zoho.security.core.rule.RuleException;
import com.zoho.security.util.StringUtil;
import com.zoho.security.util.WAFCommonUtil;
import com.zoho.security.util.format.DataFormat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The HTTP API firewall configuration, from the HTTP_API_FIREWALL_CONFIGURATION section of the
 * portal and app data. Protection rules are named by NAME and of the kind TYPE (AUTHENTICATION or
 * AUTHORIZATION, the latter with the ROLE entries, by NAME, whose users it lets through): the app's
 * come from its API_PROTECTION_POLICY entries, the portal's from its HTTP_PROTECTION_POLICY entries,
 * which serve as defaults for every app. The app's HTTP APIs are its APP_HTTP_API entries, named by
 * their path. The request and response character encodings are the CONFIGURATION properties
 * API_HTTP_REQUEST_CHARACTER_ENCODING and API_HTTP_RESPONSE_CHARACTER_ENCODING, the app's before
 * the portal's.
 */
public class HttpAPIFirewallConfiguration {

	private static final String HTTP_API_FIREWALL_CONFIGURATION = "HTTP_API_FIREWALL_CONFIGURATION";

	private final Map<String, HttpAPIProtectionRule> appRules;

	private final Map<String, HttpAPIProtectionRule> defaultRules;

	private final String apiHttpRequestCharacterEncoding;

	private final String apiHttpResponseCharacterEncoding;

	private final Map<String, WAFAppAPI> appHttpAPIs = new HashMap<>();

	/**
	 * Rules and encodings are set before the loop because each API is built with this
	 * configuration while it is still under construction. Anything the API reads from it must
	 * already be in place.
	 */
	public HttpAPIFirewallConfiguration(DataFormat portalData, DataFormat appData) throws RuleException {
		DataFormat portalSection = getSection(portalData);
		DataFormat appSection = getSection(appData);
		defaultRules = getRules(portalSection, "HTTP_PROTECTION_POLICY");
		appRules = getRules(appSection, "API_PROTECTION_POLICY");
		apiHttpRequestCharacterEncoding = getProperty("API_HTTP_REQUEST_CHARACTER_ENCODING", appSection, portalSection);
		apiHttpResponseCharacterEncoding = getProperty("API_HTTP_RESPONSE_CHARACTER_ENCODING", appSection, portalSection);
		for (DataFormat apiData : getChildren(appSection, "APP_HTTP_API")) {
			WAFAppAPI api = WAFAppAPI.getInstance(this, apiData);
			// Two APP_HTTP_API entries with the same path leave only the later one.
			appHttpAPIs.put(api.getName(), api);
		}
	}

	/**
	 * The app's rule of that name, else the portal's, else null.
	 */
	public HttpAPIProtectionRule getAppOrDefaultAPIProtectionRule(String name) {
		HttpAPIProtectionRule rule = appRules.get(name);
		return rule != null ? rule : defaultRules.get(name);
	}

	/** The app's HTTP API at that path, or null when none is configured. */
	public WAFAppAPI getAppHttpAPI(String path) {
		return appHttpAPIs.get(path);
	}

	/** The configured request character encoding, or null. */
	public String getApiHttpRequestCharacterEncoding() {
		return apiHttpRequestCharacterEncoding;
	}

	/** The configured response character encoding, or null. */
	public String getApiHttpResponseCharacterEncoding() {
		return apiHttpResponseCharacterEncoding;
	}

	/**
	 * Only the first HTTP_API_FIREWALL_CONFIGURATION section is used. Null when there is none,
	 * which the readers below treat as empty; data itself must not be null.
	 */
	private static DataFormat getSection(DataFormat data) {
		Collection<DataFormat> sections = data.getAllChildAsFormat(HTTP_API_FIREWALL_CONFIGURATION);
		return WAFCommonUtil.isValid(sections) ? sections.iterator().next() : null;
	}

	private static Collection<DataFormat> getChildren(DataFormat section, String key) {
		// A null section or an absent key gives an empty list, so a missing section yields no
		// rules, no APIs and null encodings.
		Collection<DataFormat> children = section == null ? null : section.getAllChildAsFormat(key);
		return children == null ? Collections.emptyList() : children;
	}

	/**
	 * Sections are searched in the order given and the first matching NAME wins, so the app's
	 * value hides the portal's.
	 */
	private static String getProperty(String name, DataFormat... sections) {
		for (DataFormat section : sections) {
			for (DataFormat property : getChildren(section, "CONFIGURATION")) {
				if (name.equals(property.getString("NAME"))) {
					return property.getString("VALUE");
				}
			}
		}
		return null;
	}

	private static Map<String, HttpAPIProtectionRule> getRules(DataFormat section, String policyKey) throws RuleException {
		Map<String, HttpAPIProtectionRule> rules = new HashMap<>();
		for (DataFormat policy : getChildren(section, policyKey)) {
			// Policies sharing a NAME leave only the last one read.
			rules.put(policy.getString("NAME"), newRule(policy));
		}
		return rules;
	}

	private static HttpAPIProtectionRule newRule(DataFormat policy) throws RuleException {
		String name = policy.getString("NAME");
		String type = policy.getString("TYPE");
		// A switch on a null String throws NullPointerException. String.valueOf turns a null
		// result into "null", which matches no case and so reaches the RuleException instead.
		switch (String.valueOf(StringUtil.toUpperCase(type))) {
		case "AUTHENTICATION":
			return new AuthenticationRule(name);
		case "AUTHORIZATION":
			// An AUTHORIZATION policy with no ROLE entries gets an empty list, and such a rule
			// allows no request.
			List<String> roles = new ArrayList<>();
			for (DataFormat role : getChildren(policy, "ROLE")) {
				roles.add(role.getString("NAME"));
			}
			return new AuthorizationRule(name, roles);
		default:
			// One bad TYPE fails the whole configuration, portal and app alike.
			throw new RuleException("Protection rule " + name + " has an unknown type: " + type);
		}
	}
}
