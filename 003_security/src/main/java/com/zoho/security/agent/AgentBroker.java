package com.zoho.security.agent;

/**
 * The agent's hub: holds what the agent booted with, for the parts that need it.
 */
public class AgentBroker {

	private final WAFAgentBootConfiguration agentBootConfig;

	public AgentBroker(WAFAgentBootConfiguration agentBootConfig) {
		this.agentBootConfig = agentBootConfig;
	}

	public WAFAgentBootConfiguration getAgentBootConfig() {
		return agentBootConfig;
	}
}
