package com.norvatia.pii.exceptions;

/**
 * Unchecked exception of the PII library, carrying the status code that the error entry of a
 * PII type reports.
 */
public class PIIException extends RuntimeException {

	private final StatusCode statusCode;

	public PIIException(StatusCode statusCode, String message, Throwable cause) {
		super(message, cause);
		this.statusCode = statusCode;
	}

	public PIIException(String message, Throwable cause) {
		this(StatusCode.INTERNAL_SERVER_ERROR, message, cause);
	}

	public StatusCode getStatusCode() {
		return statusCode;
	}
}
