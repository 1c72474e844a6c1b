package com.zoho.security.agent.config.error;

/**
 * A configuration read failure with its error code. Unchecked and no GeneralException, so a code
 * raised deep in a read reaches the caller unchanged through the handlers of GeneralException.
 */
public class WAFConfigurationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public enum WAFConfigurationErrorCode {
		PORTAL_AGENT_LOCAL_CONFIG_READ_FAILED,
		AGENT_LOCAL_CONFIG_READ_FAILED,
		APP_AGENT_LOCAL_CONFIG_READ_FAILED,
		INVALID_JAVA_INSTRUMENTATION,
		INVALID_PROTOCOL
	}

	/**
	 * Never null: a null code fails at errorCode.name() before it is stored.
	 */
	private final WAFConfigurationErrorCode errorCode;

	public WAFConfigurationException(WAFConfigurationErrorCode errorCode) {
		// No cause.
		this(errorCode, null);
	}

	public WAFConfigurationException(WAFConfigurationErrorCode errorCode, Throwable cause) {
		// The message is the code's name, so logs that print only the message still show the code.
		super(errorCode.name(), cause);
		this.errorCode = errorCode;
	}

	public WAFConfigurationErrorCode getErrorCode() {
		return errorCode;
	}
}
