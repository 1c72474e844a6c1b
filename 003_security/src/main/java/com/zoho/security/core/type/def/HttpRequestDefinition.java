package com.zoho.security.core.type.def;

import java.security.Principal;
import java.util.Map;

/**
 * An HTTP request as the WAF checks it. The members carry the servlet request's names, so a wrapped
 * servlet request serves as one.
 */
public interface HttpRequestDefinition {

	/** The request URI as it came in. */
	String getURI();

	/**
	 * Null when the request names no content type.
	 */
	String getContentType();

	/** With getPathInfo, the decoded path of the request inside the app. */
	String getServletPath();

	/**
	 * Null when the path has nothing past the servlet path.
	 */
	String getPathInfo();

	/** The authenticated user, or null when there is none. */
	Principal getUserPrincipal();

	/**
	 * False when no user is authenticated.
	 */
	boolean isUserInRole(String role);

	/** The request's parameters, each with its values. */
	Map<String, String[]> getParameterMap();
}
