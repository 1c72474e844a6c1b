package com.zoho.security.agent.config;

import com.zoho.security.api.protection.AuthenticationRule;
import com.zoho.security.api.protection.AuthorizationRule;
import com.zoho.security.api.protection.HttpAPIProtectionRule;
import com.zoho.security.core.rule.RuleException;
import com.zoho.security.util.StringUtil;
import com.zoho.security.util.WAFCommonUtil;
import com.zoho.security.util.format.DataFormat;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The HTTP API firewall configuration, from the HTTP_API_FIREWALL_CONFIGURATION section of the
 * portal and app data. Protection rules are named by NAME and of the kind TYPE (AUTHENTICATION or
 * AUTHORIZATION): the app's come from its API_PROTECTION_POLICY entries, the portal's from its
 * HTTP_PROTECTION_POLICY entries, which serve as defaults for every app.
 */
public class HttpAPIFirewallConfiguration {

	private static final String HTTP_API_FIREWALL_CONFIGURATION = "HTTP_API_FIREWALL_CONFIGURATION";

	private final Map<String, HttpAPIProtectionRule> appRules;

	private final Map<String, HttpAPIProtectionRule> defaultRules;

	public HttpAPIFirewallConfiguration(DataFormat portalData, DataFormat appData) throws RuleException {
		defaultRules = getRules(portalData, "HTTP_PROTECTION_POLICY");
		appRules = getRules(appData, "API_PROTECTION_POLICY");
	}

	/**
	 * The app's rule of that name, else the portal's, else null.
	 */
	public HttpAPIProtectionRule getAppOrDefaultAPIProtectionRule(String name) {
		HttpAPIProtectionRule rule = appRules.get(name);
		return rule != null ? rule : defaultRules.get(name);
	}

	private static Map<String, HttpAPIProtectionRule> getRules(DataFormat data, String policyKey) throws RuleException {
		Map<String, HttpAPIProtectionRule> rules = new HashMap<>();
		Collection<DataFormat> sections = data.getAllChildAsFormat(HTTP_API_FIREWALL_CONFIGURATION);
		Collection<DataFormat> policies = WAFCommonUtil.isValid(sections) ? sections.iterator().next().getAllChildAsFormat(policyKey) : null;
		if (policies != null) {
			for (DataFormat policy : policies) {
				String name = policy.getString("NAME");
				rules.put(name, newRule(name, policy.getString("TYPE")));
			}
		}
		return rules;
	}

	private static HttpAPIProtectionRule newRule(String name, String type) throws RuleException {
		switch (String.valueOf(StringUtil.toUpperCase(type))) {
		case "AUTHENTICATION":
			return new AuthenticationRule(name);
		case "AUTHORIZATION":
			return new AuthorizationRule(name);
		default:
			throw new RuleException("Protection rule " + name + " has an unknown type: " + type);
		}
	}
}
