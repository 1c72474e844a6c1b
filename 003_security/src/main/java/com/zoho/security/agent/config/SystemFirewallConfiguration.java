package com.zoho.security.agent.config;

import com.zoho.security.core.rule.RuleException;
import com.zoho.security.rasp.RASPConfiguration;
import com.zoho.security.util.format.DataFormat;

/**
 * The firewall configuration the agent runs with, built from the portal and app data of its config
 * store: the HTTP API firewall and the RASP policies.
 */
public class SystemFirewallConfiguration {

	private final HttpAPIFirewallConfiguration apiFirewallConfig;

	private final RASPConfiguration raspConfig;

	/**
	 * The RASP configuration reads the app data only. A RuleException from the API firewall is
	 * thrown before it is built.
	 */
	public SystemFirewallConfiguration(DataFormat portalData, DataFormat appData) throws RuleException {
		apiFirewallConfig = new HttpAPIFirewallConfiguration(portalData, appData);
		raspConfig = new RASPConfiguration(appData);
	}

	public HttpAPIFirewallConfiguration getAPIFirewallConfig() {
		return apiFirewallConfig;
	}

	public RASPConfiguration getRASPConfig() {
		return raspConfig;
	}
}
