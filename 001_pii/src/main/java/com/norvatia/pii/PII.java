/*
 * Holds the detection results for one input in three lists of PIIData (dictionary, non-dictionary
 * and context hits) plus an info object, and turns them into a JSON report. getAsJSON picks a mode
 * from info's HasDictionary flag. Dictionary mode reports only dictionary hits. Otherwise it
 * reports non-dictionary hits, gathers those whose checksum check errored, adds context hits and
 * can attach info. The outcome sits under RESULT and ERROR keys.
 */
package com.norvatia.pii;

import com.norvatia.pii.exceptions.StatusCode;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PII {

	private JSONObject info;
	private List<PIIData> nonDictPII;
	private List<PIIData> dictPII;
	private List<PIIData> contextPII;


	public List<PIIData> getDictPII() {
		return dictPII;
	}

	public void setDictPII(List<PIIData> dictPII) {
		this.dictPII = dictPII;
	}

	public JSONObject getInfo() {
		return info;
	}

	public void setInfo(JSONObject info) {
		this.info = info;
	}

	public List<PIIData> getNonDictPII() {
		return nonDictPII;
	}

	public void setNonDictPII(List<PIIData> nonDictPII) {
		this.nonDictPII = nonDictPII;
	}

	public List<PIIData> getContextPII() {
		return contextPII;
	}

	public void setContextPII(List<PIIData> contextPII) {
		this.contextPII = contextPII;
	}

	/**
	 * info must be set first, since getBoolean is called on it and org.json throws JSONException
	 * when the key is missing or not boolean. The score test is strictly greater than: a score of
	 * 0.5 with threshScore 0.5 is dropped.
	 */
	public JSONObject getAsJSON(double threshScore, boolean detailed){
		JSONObject json = new JSONObject();
		JSONObject result = new JSONObject();
		JSONArray piiArray = new JSONArray();
		JSONArray contextArray = new JSONArray();
		JSONArray failed = new JSONArray();


		// In this branch the non-dictionary and context lists are ignored, so neither an ERROR nor
		// an INFO entry can appear.
		if(this.info.getBoolean("HasDictionary")) {
			if (this.getDictPII() != null && this.getDictPII().size() > 0) {
				for (PIIData pii : this.getDictPII()) {
					if (pii.getScore() > threshScore) {
						piiArray.put(pii.asJson());
					}
				}
			}
			if (piiArray.length() > 0) {
				json.put("PII", piiArray);
			}
		}
		else {
			if (this.getNonDictPII() != null && this.getNonDictPII().size() > 0) {
				for (PIIData pii : this.getNonDictPII()) {
					// This runs before the score test, so an errored item goes only to the failed
					// list, whatever its score.
					if (pii.getPassCheck().equals("ERROR")) {
						failed.put(pii.asBriefJson());
						continue;
					}
					if (pii.getScore() > threshScore) {
						piiArray.put(pii.asJson());
					}
				}
			}
			if (this.getContextPII() != null && this.getContextPII().size() > 0) {
				for (PIIData pii : this.getContextPII()) {
					// Context hits have no threshold, and they go out in brief form.
					contextArray.put(pii.asBriefJson());
				}
			}
			if (piiArray.length() > 0) {
				json.put("PII", piiArray);
			}
			if (contextArray.length() > 0) {
				json.put("CONTEXT", contextArray);
			}
			// INFO needs both detailed and at least one hit above the threshold; context hits
			// alone do not add it.
			if (piiArray.length() > 0 && detailed) {
				json.put("INFO", this.info);
			}
		}

		// With nothing to report, an empty object is returned rather than null.
		if(json.length() > 0) {
			result.put("RESULT",json);
		}

		if(failed.length() > 0) {
			JSONObject errorObj = new JSONObject();
			errorObj.put("error", "Exception while processing checksum validation.");
			errorObj.put("status", StatusCode.INTERNAL_CHECKSUM_ERROR.toString());
			errorObj.put("failed", failed);

			result.put("ERROR",errorObj);
		}

		return result;
	}
}
