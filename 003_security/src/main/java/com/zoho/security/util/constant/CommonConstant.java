package com.zoho.security.util.constant;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class CommonConstant {

	/** The charset a request is decoded with when it names none. */
	public static final Charset STD_CHARSET = StandardCharsets.UTF_8;

	/**
	 * Constants only; the class is not instantiated.
	 */
	private CommonConstant() {
	}
}
