/*
 * Holds the agent's boot settings as values captured once per instance. Every getter only returns
 * its field, so a property that is set or changed after construction is not seen by an existing
 * instance; a new instance is needed to pick it up.
 */
package com.zoho.security.agent;

/**
 * Boot settings read from system properties when constructed: waf.build.config.location,
 * waf.portal.id, waf.app.name, waf.app.id, waf.agent.server.url and waf.path.
 */
public class WAFAgentBootConfigurationImpl implements WAFAgentBootConfiguration {

	/**
	 * An unset property leaves this null, which the interface takes to mean the default
	 * configuration directory.
	 */
	private final String agentBuildConfigLocation = System.getProperty("waf.build.config.location");
	private final String portalID = System.getProperty("waf.portal.id");
	private final String appName = System.getProperty("waf.app.name");
	private final String appID = System.getProperty("waf.app.id");
	private final String agentServerURL = System.getProperty("waf.agent.server.url");
	/**
	 * Null when waf.path is unset, which the interface reads as the WAF having no path of its own.
	 */
	private final String wafPath = System.getProperty("waf.path");

	@Override
	public String getAgentBuildConfigLocation() {
		return agentBuildConfigLocation;
	}

	@Override
	public String getPortalID() {
		return portalID;
	}

	@Override
	public String getAppName() {
		return appName;
	}

	@Override
	public String getAppID() {
		return appID;
	}

	@Override
	public String getAgentServerURL() {
		return agentServerURL;
	}

	@Override
	public String getWAFPath() {
		return wafPath;
	}
}
