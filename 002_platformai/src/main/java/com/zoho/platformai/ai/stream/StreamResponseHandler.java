/*
 * Declares how results are sent as server-sent events: setting headers, writing each JSONObject
 * result and closing the stream. It also covers access to an attached PIIResponseHandler and
 * setting a single header.
 */
package com.zoho.platformai.ai.stream;

import com.zoho.platformai.ai.pii.PIIResponseHandler;

import org.json.JSONObject;

public interface StreamResponseHandler {

    public void setServerSentEventHeaders() throws Exception;

    public void writeServerSentEvents(JSONObject result) throws Exception ;

    public void closeServerSentEvents() throws Exception ;

    public PIIResponseHandler getPIIHandler();

	public void setPIIHandler(PIIResponseHandler handler);
	
	public void setHeader(String key, String value);

}
