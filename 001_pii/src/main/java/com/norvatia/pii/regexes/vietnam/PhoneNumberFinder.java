package com.norvatia.pii.regexes.vietnam;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class PhoneNumberFinder implements PIIFinder {
	/**
	 * The prefix is "+84", "84" or an optional "0", with an optional space after 84. It is
	 * followed by 10 digits grouped 2-4-4 with optional single spaces (9 or 10 digits after 84),
	 * as in "+84 91 2345 6789", "+84912345678" or "0912345678". \B before "+" is needed because
	 * "+" is not a word character, so \b would
	 * require a letter or digit right before it.
	 */
	private static final Pattern PHONE = Pattern.compile("((\\B\\+|\\b)84[ ]?\\d?|\\b0?\\d)\\d[ ]?\\d{4}[ ]?\\d{4}\\b");

	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = false;
	private static final boolean HASDICTIONARY = false;

	private PIIScorer scorer;
	private String[] data;
	private String content;
	boolean loadFromResource;

	boolean fetchWholeContext;

	public PhoneNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext,
			PIIScorer scorer) {
		this.setData(data);
		this.setContent(content);
		this.loadFromResource = loadFromResource;
		this.setFetchWholeContext(fetchWholeContext);
		this.setScorer(scorer);
	}

	/**
	 * @return the scorer
	 */
	public PIIScorer getScorer() {
		return scorer;
	}

	/**
	 * @param scorer the scorer to set
	 */
	public void setScorer(PIIScorer scorer) {
		this.scorer = scorer;
	}

	private RegexNameFinder getRegexNameFinder() {
		// This single pattern is the only phone shape this finder detects.
		Pattern[] patterns = { PHONE };
		return new RegexNameFinder(patterns, "vietnam phone number");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder finder = getRegexNameFinder();
		// No checksum is applied. Any 10-digit run bounded by word boundaries matches, even
		// without a prefix, so context scoring decides.
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, false,
				Optional.empty(), HASCONTEXTMETHOD, loadFromResource, isFetchWholeContext());
		finalPII.setInfo(getInfoJson());
		return finalPII;
	}

	@Override
	public PII findPII() throws PIIException {
		return findRegexPII();
	}

	/**
	 * @return the data
	 */
	public String[] getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(String[] data) {
		this.data = data;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return the fetchWholeContext
	 */
	public boolean isFetchWholeContext() {
		return fetchWholeContext;
	}

	/**
	 * @param fetchWholeContext the fetchWholeContext to set
	 */
	public void setFetchWholeContext(boolean fetchWholeContext) {
		this.fetchWholeContext = fetchWholeContext;
	}

	/**
	 * These flags report capabilities only and are not used during detection.
	 */
	public JSONObject getInfoJson() {
		JSONObject infoJson = new JSONObject();
		infoJson.put("HasRegexMethod", HASREGEXMETHOD);
		infoJson.put("HasContextMethod", HASCONTEXTMETHOD);
		infoJson.put("HasChecksumMethod", HASCHECKSUMMETHOD);
		infoJson.put("HasDictionary", HASDICTIONARY);
		return infoJson;
	}
}
