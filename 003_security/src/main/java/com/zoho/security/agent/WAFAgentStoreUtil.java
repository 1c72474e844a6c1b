package com.zoho.security.agent;

import java.io.File;

/**
 * Static helpers only. The private constructor keeps it from being instantiated.
 */
public class WAFAgentStoreUtil {

	private WAFAgentStoreUtil() {
	}

	/**
	 * The build configuration directory the location names; a relative location is taken from the
	 * server's working directory.
	 */
	public static String getServerBuildConfigDir(String agentBuildConfigLocation) {
		// A null location throws NullPointerException. The path is made absolute but not
		// normalized, so ".." parts stay in it.
		return new File(agentBuildConfigLocation).getAbsolutePath();
	}
}
