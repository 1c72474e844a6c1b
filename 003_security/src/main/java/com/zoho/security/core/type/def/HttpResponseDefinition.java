package com.zoho.security.core.type.def;

import java.io.IOException;

/**
 * The response to an HTTP request as the WAF sees it; the members carry the servlet response's
 * names.
 */
public interface HttpResponseDefinition {

	/** True once the response is sent or an error is set, so nothing more may be written. */
	boolean isCommitted();

	/**
	 * The status set so far; a servlet response reports 200 until another is set.
	 */
	int getStatus();

	/** Answers with the error status, which commits the response. */
	void sendError(int status) throws IOException;
}
