package com.zoho.security.agent;

import com.zoho.security.agent.config.SystemFirewallConfiguration;
import com.zoho.security.api.type.HttpAPIDefinition;

/**
 * One API call through the agent: the configuration it is checked against and, while it is being
 * intercepted, the call itself.
 */
public class WAFAPITransaction {

	/**
	 * Fixed for the transaction's life, even if the broker is later given another configuration.
	 */
	private final SystemFirewallConfiguration systemConfiguration;

	private HttpAPIDefinition httpAPIDefinition;

	public WAFAPITransaction(SystemFirewallConfiguration systemConfiguration) {
		this.systemConfiguration = systemConfiguration;
	}

	public SystemFirewallConfiguration getSystemConfiguration() {
		return systemConfiguration;
	}

	/** The call being intercepted, or null before or after the interception. */
	public HttpAPIDefinition getHttpAPIDefinition() {
		return httpAPIDefinition;
	}

	/**
	 * Set to null when the interception ends.
	 */
	public void setHttpAPIDefinition(HttpAPIDefinition httpAPIDefinition) {
		this.httpAPIDefinition = httpAPIDefinition;
	}
}
