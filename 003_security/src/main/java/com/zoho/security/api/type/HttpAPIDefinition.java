package com.zoho.security.api.type;

import com.zoho.security.core.type.def.HttpRequestDefinition;
import com.zoho.security.core.type.def.HttpResponseDefinition;

/**
 * An HTTP API call: the request, with the response it is answered on.
 */
public interface HttpAPIDefinition extends APIDefinition, HttpRequestDefinition {

	/**
	 * The response that a refusal (401, 403) or a WAF-path call (404) is sent on.
	 */
	HttpResponseDefinition getResponse();
}
