/*
 * Puts a WAF interceptor in front of servlet requests: init builds the interceptor from a boot
 * configuration, and doFilter opens a WAF context, sets character encodings, wraps the request,
 * runs interceptBefore, forwards the wrapped pair down the chain and then runs interceptAfter.
 * Exceptions from interception or the chain are logged and rethrown as ServletException. The
 * context opened at the start is cleared in a finally block whether the request succeeds or fails.
 */
package com.zoho.security.plugin.servlet;

import com.zoho.security.agent.WAFAPITransaction;
import com.zoho.security.agent.WAFAgentBootConfiguration;
import com.zoho.security.agent.WAFAgentBootConfigurationImpl;
import com.zoho.security.agent.WAFContext;
import com.zoho.security.agent.config.SystemFirewallConfiguration;
import com.zoho.security.agent.http.WAFHttpAPIInterceptor;
import com.zoho.security.api.type.APIDefinition;
import com.zoho.security.api.type.HttpAPIDefinition;
import com.zoho.security.core.type.def.HttpRequestDefinition;
import com.zoho.security.core.type.def.HttpResponseDefinition;
import com.zoho.security.util.constant.CommonConstant;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WAFFilter extends WAFHttpAPIInterceptor implements Filter{
	
	public static final Logger LOGGER = Logger.getLogger(WAFFilter.class.getName());

	public WAFFilter() {}

	public void init(FilterConfig filterConfig) throws ServletException {
		try{
			WAFAgentBootConfiguration agentBootConfiguration = new WAFAgentBootConfigurationImpl();
			// Any failure while booting the interceptor is wrapped in a ServletException, so the
			// container treats the filter as failing to initialise.
			super.init(agentBootConfiguration);
		}catch (Exception e) {
			throw new ServletException(e);
		}
	}

	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {

		try{
			//Creates the wafcontext and sets the API instrumentation details
			DispatcherType dispatcherType = servletRequest.getDispatcherType();
			// A null dispatcher type is passed on as a null name rather than dereferenced.
			String dispatcherTypeName =  dispatcherType !=null ? dispatcherType.name() : null;
			// The transaction read just below comes from this context, so this call must come
			// first.
			WAFContext.startContextAndSetTransaction(agentBroker,  dispatcherTypeName);

			// Gets the transaction which holds the API definition and its configuration
			WAFAPITransaction apiTransaction = WAFContext.getAPITransaction();
			SystemFirewallConfiguration systemFWConfiguration = apiTransaction.getSystemConfiguration();

			String apiHttpRequestCharacterEncoding = null, apiHttpResponseCharacterEncoding = null;
			if(systemFWConfiguration.getAPIFirewallConfig() != null) {
				apiHttpRequestCharacterEncoding = systemFWConfiguration.getAPIFirewallConfig().getApiHttpRequestCharacterEncoding();
				apiHttpResponseCharacterEncoding = systemFWConfiguration.getAPIFirewallConfig().getApiHttpResponseCharacterEncoding();
			}
			
			// The request encoding must be set before the wrapper or any interceptor reads
			// parameters, because the servlet API ignores it afterwards; without a configured
			// value it falls back to the standard charset.
			if(apiHttpRequestCharacterEncoding != null) {
				servletRequest.setCharacterEncoding(apiHttpRequestCharacterEncoding);
			}else {
				servletRequest.setCharacterEncoding(CommonConstant.STD_CHARSET.name());
			}
			
			// The response encoding is only overridden when configured; otherwise the container
			// default stays.
			if(apiHttpResponseCharacterEncoding != null) {
				servletResponse.setCharacterEncoding(apiHttpResponseCharacterEncoding);
			}
			
			// gets the wrapped API definition
			HttpAPIDefinition inputHttpAPi = getWrappedRequest(servletRequest, servletResponse);
			// A null wrapper becomes a ServletException here instead of a NullPointerException on
			// getResponse below.
			if(inputHttpAPi == null) {
				LOGGER.log(Level.SEVERE,"Wrapped request is NULL");
				throw new ServletException(new NullPointerException("NULL"));
			}
			HttpResponseDefinition responseDefinition = inputHttpAPi.getResponse();

			try {

				//Interception of the API definition thats made in before stage. May contain validation, API apply policies
				interceptBefore(inputHttpAPi);

				// Requests addressed to the WAF itself, or already committed responses, are not passed down the chain
				if(!isWAFRequest(inputHttpAPi) && !responseDefinition.isCommitted()) {
					// Both casts rely on the wrapper and its response definition being servlet
					// types; a ClassCastException is caught below and rethrown as
					// ServletException.
					HttpServletRequest wrappedRequest = (HttpServletRequest) inputHttpAPi;
					HttpServletResponse wrappedResponse = (HttpServletResponse) responseDefinition;
					
					filterChain.doFilter(wrappedRequest, wrappedResponse);
				}

				//Interception of the response thats made in after stage. May contains validation and response apply policies.
				interceptAfter(inputHttpAPi);

			} catch (Exception e) {
				// The log records the message, URI, request content type and current response
				// status for the failed request.
				LOGGER.log(Level.SEVERE,"Exception occurred while validating the request {0} : {1} , ReqContenttype : {2} , status {3}  ",new Object[]{e.getMessage(),inputHttpAPi.getURI(), inputHttpAPi.getContentType(), responseDefinition.getStatus()});
				throw new ServletException(e);
			}
		}finally {
			// Cleared on every path, including exceptions thrown before the inner try.
			WAFContext.clear();
		}
	}

	public boolean isWAFRequest(HttpRequestDefinition requestDefinition) throws IOException {
		// Only API definitions are checked against the WAF; any other request definition returns
		// false and so reaches the filter chain.
		if(requestDefinition instanceof APIDefinition) {
			return super.isWAFRequest((HttpAPIDefinition) requestDefinition);
		}
		return false;
	}

	protected HttpAPIDefinition getWrappedRequest(ServletRequest servletRequest, ServletResponse servletResponse) throws ServletException {
		// Non-HTTP requests or responses fail here with ClassCastException, which doFilter does
		// not convert.
		HttpServletRequest request = (HttpServletRequest) servletRequest;
		HttpServletResponse response = (HttpServletResponse) servletResponse;
		WAFRequestWrapper requestWrapper = new WAFRequestWrapper(request,response);
		return requestWrapper;
	}


}
