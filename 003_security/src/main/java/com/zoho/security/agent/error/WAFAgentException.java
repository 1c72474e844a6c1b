package com.zoho.security.agent.error;

/**
 * A call from the agent to the agent server that can't be made or that fails.
 */
public class WAFAgentException extends Exception {

	/**
	 * Checked, unlike WAFConfigurationException, so each caller must handle or declare it.
	 */
	private static final long serialVersionUID = 1L;

	public WAFAgentException(String message) {
		super(message);
	}

	public WAFAgentException(String message, Throwable cause) {
		super(message, cause);
	}
}
