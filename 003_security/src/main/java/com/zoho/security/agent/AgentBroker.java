package com.zoho.security.agent;

import com.zoho.security.agent.config.SystemFirewallConfiguration;

/**
 * The agent's hub: holds what the agent booted with, and the firewall configuration built from its
 * config store, for the parts that need them.
 */
public class AgentBroker {

	private final WAFAgentBootConfiguration agentBootConfig;

	/**
	 * Null until set. Requests started before that carry a null configuration.
	 */
	private SystemFirewallConfiguration systemConfiguration;

	public AgentBroker(WAFAgentBootConfiguration agentBootConfig) {
		this.agentBootConfig = agentBootConfig;
	}

	public WAFAgentBootConfiguration getAgentBootConfig() {
		return agentBootConfig;
	}

	public SystemFirewallConfiguration getSystemConfiguration() {
		return systemConfiguration;
	}

	/**
	 * Only transactions started after this call see the new configuration. Ones already started
	 * keep theirs.
	 */
	public void setSystemConfiguration(SystemFirewallConfiguration systemConfiguration) {
		this.systemConfiguration = systemConfiguration;
	}
}
