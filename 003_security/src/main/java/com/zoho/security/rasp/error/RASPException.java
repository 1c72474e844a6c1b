package com.zoho.security.rasp.error;

/**
 * Thrown in place of an operation of the app that a RASP policy blocked, with the policy's error
 * code.
 */
public class RASPException extends Exception {

	private static final long serialVersionUID = 1L;

	private final RASPProtectionErrorCode errorCode;

	public RASPException(RASPProtectionErrorCode errorCode) {
		// The message is the code's name, so logs show e.g. FILE_PATH_TRAVERSAL_ATTACK_BLOCKED.
		super(errorCode.name());
		this.errorCode = errorCode;
	}

	public RASPProtectionErrorCode getErrorCode() {
		return errorCode;
	}
}
