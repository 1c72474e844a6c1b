package com.norvatia.pii.exceptions;

/**
 * Status codes used by the PII library.
 */
public enum StatusCode {
	/**
	 * Codes mix HTTP-style values with library-specific ones above 1000.
	 */
	OK(200),        // Success
	BAD_REQUEST(400), //Client Error
	FORBIDDEN(403),   //Client Error
	INTERNAL_SERVER_ERROR(500),//Internal Error
	REQUEST_TIMEOUT(408), //Client Error
	/**
	 * Values 1001 to 1004 are not HTTP codes and mark failures in particular detection stages.
	 */
	INTERNAL_REGEX_ERROR(1001), //Internal Error
	INTERNAL_DICT_ERROR(1002), //Internal Error
	INTERNAL_CONTEXT_ERROR(1003), //Internal Error
	INTERNAL_CHECKSUM_ERROR(1004), //Internal Error
	RESOURCE_NOT_FOUND(404);

	/**
	 * Code is package-visible and not final, so code in this package could change it.
	 */
	int code;
	StatusCode(int arg){
		code = arg;
	}
	public int getCode(){
		return code;
	}
}
