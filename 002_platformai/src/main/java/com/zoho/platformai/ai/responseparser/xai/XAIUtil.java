/*
 * Inspects a raw xAI HTTP result map and throws AIAPIException when it carries an error; otherwise
 * it returns normally. The map's "responseCode" becomes the exception status, with 500 used when
 * it is absent. A missing "response" entry and a body that does not parse as a JSON object each
 * get their own fixed error code. A non-empty "error" field takes precedence over the status code,
 * and without one any status other than 200 counts as failure.
 */
package com.zoho.platformai.ai.responseparser.xai;

import com.zoho.platformai.ai.exception.AIAPIException;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class XAIUtil {
	private static final Logger LOGGER = Logger.getLogger(XAIUtil.class.getName());
	public static void checkError(HashMap<String, Object> responseMap) throws AIAPIException {
		// The stored value must be an Integer for this cast to succeed.
		int errorCode = responseMap.containsKey("responseCode")? (int) responseMap.get("responseCode"):500;
		if(!responseMap.containsKey("response")) {
			AIAPIException apiEx = new AIAPIException(errorCode, new JSONObject().put("message", "No response from xAI. Please try again after some time").put("type", "requests"));
			apiEx.setCode(110001);
			throw apiEx;
		}
		Object response = responseMap.get("response");
		JSONObject responseObj = null;
		String responseStr = String.valueOf(response);
		try {
			responseObj = new JSONObject(responseStr);
		} catch (JSONException e) {
			LOGGER.log(Level.SEVERE, "Error Response From xAI:: {0}", responseStr);
			AIAPIException apiEx = new AIAPIException(errorCode, new JSONObject().put("message", "Not a valid response from xAI.").put("type", "requests"));
			apiEx.setCode(110002);
			throw apiEx;
		}
		// An empty error object is no error; an error given as text takes the string fallback below.
		if (responseObj.has("error") && !responseObj.isNull("error") && !new JSONObject().similar(responseObj.get("error"))) {
			LOGGER.log(Level.SEVERE, "Error Response From xAI:: {0}", responseStr);
			JSONObject errorObj = responseObj.optJSONObject("error");
			if (errorObj != null) {
				// A nested error object whose own "error" is JSON null counts as no error, so the
				// method returns without throwing.
				if (errorObj.has("error") && errorObj.isNull("error")) {
					return;
				}
				throw new AIAPIException(errorCode, errorObj);
			}
			// Text that holds a JSON object is parsed into one. Any other value, such as plain
			// text, is handed to the exception unchanged.
			try {
				throw new AIAPIException(errorCode, new JSONObject(String.valueOf(responseObj.get("error"))));
			} catch (JSONException e) {
				throw new AIAPIException(errorCode, responseObj.get("error"));
			}
		} else if (errorCode!=200) {
			AIAPIException apiEx = null;
			if (responseObj.has("message")) {
				apiEx = new AIAPIException(String.valueOf(responseObj.get("message")));
				apiEx.setApiStatusCode(errorCode);
			} else {
				apiEx = new AIAPIException(errorCode, responseObj);
			}
			throw apiEx;
		}
	}
}
