package com.zoho.security.util.error;

/**
 * Checked exception for a failure that has no more specific error code, such as a configuration
 * file or data format that cannot be read or converted.
 */
public class GeneralException extends Exception {

	/**
	 * Fixed so a serialised instance stays readable when the class changes.
	 */
	private static final long serialVersionUID = 1L;

	public GeneralException(String message) {
		super(message);
	}

	public GeneralException(String message, Throwable cause) {
		super(message, cause);
	}

	public GeneralException(Throwable cause) {
		super(cause);
	}
}
