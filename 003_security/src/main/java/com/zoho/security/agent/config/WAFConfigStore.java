package com.zoho.security.agent.config;

import com.zoho.security.agent.config.error.WAFConfigurationException;
import com.zoho.security.util.format.DataFormat;
import com.zoho.security.util.format.FormatFactory;

/**
 * A source of the agent's configuration: the portal's and the app's data trees.
 */
public interface WAFConfigStore {

	/**
	 * Portal data holds the defaults every app falls back to. Failures come as the unchecked
	 * WAFConfigurationException.
	 */
	DataFormat getPortalData() throws WAFConfigurationException;

	DataFormat getAppData() throws WAFConfigurationException;

	/** The format the store's data comes in. */
	FormatFactory getFormatter();
}
