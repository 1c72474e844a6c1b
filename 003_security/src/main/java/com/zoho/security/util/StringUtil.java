package com.zoho.security.util;

import java.util.Locale;

public class StringUtil {

	private StringUtil() {
	}

	/**
	 * Upper-cases the text the same way whatever the default locale is. A null text gives null.
	 */
	public static String toUpperCase(String text) {
		// With a Turkish default locale "write" would become "WRİTE", which no enum name matches.
		return text == null ? null : text.toUpperCase(Locale.ROOT);
	}
}
