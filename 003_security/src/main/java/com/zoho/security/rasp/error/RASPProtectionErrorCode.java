package com.zoho.security.rasp.error;

/**
 * Why a RASP policy stopped an operation of the app.
 */
public enum RASPProtectionErrorCode {
	/**
	 * Its name is the message of the RASPException it is thrown with.
	 */
	FILE_PATH_TRAVERSAL_ATTACK_BLOCKED
}
