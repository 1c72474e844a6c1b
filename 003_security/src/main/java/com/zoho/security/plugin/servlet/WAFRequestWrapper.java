package com.zoho.security.plugin.servlet;

import com.zoho.security.api.type.HttpAPIDefinition;
import com.zoho.security.core.type.def.HttpResponseDefinition;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * The container's request as the HTTP API definition the WAF checks, with the container's response,
 * wrapped, as its response definition. Both go down the filter chain in place of the originals.
 */
public class WAFRequestWrapper extends HttpServletRequestWrapper implements HttpAPIDefinition {

	/**
	 * Made once per request, so every getResponse call gives the same wrapper.
	 */
	private final WAFResponseWrapper response;

	public WAFRequestWrapper(HttpServletRequest request, HttpServletResponse response) {
		super(request);
		this.response = new WAFResponseWrapper(response);
	}

	@Override
	public HttpResponseDefinition getResponse() {
		return response;
	}

	@Override
	public String getURI() {
		// The servlet request's URI, without the query string.
		return getRequestURI();
	}

	/**
	 * isCommitted, getStatus and sendError come from HttpServletResponseWrapper, which forwards
	 * them to the container's response.
	 */
	static class WAFResponseWrapper extends HttpServletResponseWrapper implements HttpResponseDefinition {

		WAFResponseWrapper(HttpServletResponse response) {
			super(response);
		}
	}
}
