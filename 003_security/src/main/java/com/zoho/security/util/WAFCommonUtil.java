package com.zoho.security.util;

import java.util.Collection;

/**
 * Common checks and conversions used across the agent.
 */
public class WAFCommonUtil {

	private WAFCommonUtil() {
	}

	/**
	 * @return true when the collection is non-null and holds at least one element
	 */
	public static boolean isValid(Collection<?> collection) {
		return collection != null && !collection.isEmpty();
	}

	/**
	 * @return true when the object is non-null
	 */
	public static boolean isValid(Object object) {
		return object != null;
	}

	/**
	 * Reads a stored number, given as a Number or as its text. A missing or empty value gives -1,
	 * the "not set" value.
	 */
	public static long toLong(Object value) {
		// A stored -1 reads the same as an absent value.
		if (value == null || value.toString().isEmpty()) {
			return -1;
		}
		if (value instanceof Number) {
			// A fraction is cut, e.g. 2.9 gives 2.
			return ((Number) value).longValue();
		}
		// Text with spaces or letters throws NumberFormatException.
		return Long.parseLong(value.toString());
	}
}
