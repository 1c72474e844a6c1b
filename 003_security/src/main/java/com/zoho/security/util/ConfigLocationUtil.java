package com.zoho.security.util;

import java.io.File;

public class ConfigLocationUtil {

	private ConfigLocationUtil() {
	}

	/** The zsec folder in the server's working directory, used when no build location is set. */
	public static File getDefaultZsecConfigurationDir() {
		// Relative to the directory the JVM started in.
		return new File(System.getProperty("user.dir"), "zsec");
	}
}
