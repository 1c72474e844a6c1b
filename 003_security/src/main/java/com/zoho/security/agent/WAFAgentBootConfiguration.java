package com.zoho.security.agent;

/**
 * The settings the agent boots with: where its local build configuration lives, which portal and
 * app it protects, and the agent server it calls.
 */
public interface WAFAgentBootConfiguration {

	/** The build configuration directory, or null to use the default zsec configuration directory. */
	String getAgentBuildConfigLocation();

	/**
	 * Sent as the portalId query parameter of agent server calls, which fail before sending when
	 * it is null.
	 */
	String getPortalID();

	/** The app's folder name inside the portal directory. */
	String getAppName();

	/** The app's id on the agent server. */
	String getAppID();

	/** The agent server's base URL, e.g. http://127.0.0.1:8091 */
	String getAgentServerURL();

	/** The WAF's own path inside the app, e.g. /waf, which the WAF answers itself; null for none. */
	String getWAFPath();
}
