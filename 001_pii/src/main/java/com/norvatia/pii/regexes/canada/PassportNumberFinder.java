/*
 * Flags passport-number-shaped tokens, two letters followed by six digits, and passes them through
 * the inherited span, context and checksum routine without any checksum function. Content, data,
 * scorer and two flags are fixed at construction. Setters can replace them before findRegexPII
 * runs. Each run builds a fresh RegexNameFinder and labels the outcome with the capability JSON.
 */
package com.norvatia.pii.regexes.canada;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class PassportNumberFinder implements PIIFinder {
	private static final java.util.regex.Pattern PASSPORT;
	private static final boolean HASREGEXMETHOD;
	private static final boolean HASCONTEXTMETHOD;
	private static final boolean HASCHECKSUMMETHOD;
	private static final boolean HASDICTIONARY;

	static {

		// Letters may be either case: "AB123456" and "ab123456" match. "AB1234567" does not,
		// because a seventh digit follows the sixth and leaves no word boundary.
		PASSPORT = java.util.regex.Pattern
				.compile("\\b[A-Za-z]{2}\\d{6}[.]?\\b");

		HASREGEXMETHOD = true;
		HASCONTEXTMETHOD = true;
		HASCHECKSUMMETHOD = false;
		HASDICTIONARY = false;
	}

	private PIIScorer scorer;

	private String data[], content;

	/**
	 * Set only in the constructor and passed through unchanged to the matching routine.
	 */
	boolean loadFromResource;

	boolean fetchWholeContext;

	public PassportNumberFinder(String content, String data[],
			boolean loadFromResource, boolean fetchWholeContext,
			PIIScorer scorer) {
		setData(data);
		setContent(content);
		this.loadFromResource = loadFromResource;
		setFetchWholeContext(fetchWholeContext);
		setScorer(scorer);
	}

	public PIIScorer getScorer() {
		return scorer;
	}

	public void setScorer(PIIScorer scorer) {
		this.scorer = scorer;
	}

	private RegexNameFinder getRegexNameFinder() {
		Pattern patterns[] = { PASSPORT };
		// Every span this finder reports carries the type "Canada passport number".
		return new RegexNameFinder(patterns, "Canada passport number");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		final RegexNameFinder regexNameFinder = getRegexNameFinder();
		// No checksum validator: false together with an empty Optional.
		final PII finalPII = findUsingSpanContextAndChecksum(regexNameFinder,
				getData(), getContent(), scorer, false, Optional.empty(), true,
				loadFromResource, isFetchWholeContext());
		finalPII.setInfo(getInfoJson());
		return finalPII;
	}

	@Override
	public PII findPII() throws PIIException {
		return findRegexPII();
	}

	public String[] getData() {
		return data;
	}

	public void setData(String[] data) {
		this.data = data;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isFetchWholeContext() {
		return fetchWholeContext;
	}

	public void setFetchWholeContext(boolean fetchWholeContext) {
		this.fetchWholeContext = fetchWholeContext;
	}

	/**
	 * Rebuilt from the static flags on each call, so the four values never differ between calls.
	 */
	public JSONObject getInfoJson() {
		final JSONObject json = new JSONObject();
		json.put("HasRegexMethod", HASREGEXMETHOD);
		json.put("HasContextMethod", HASCONTEXTMETHOD);
		json.put("HasChecksumMethod", HASCHECKSUMMETHOD);
		json.put("HasDictionary", HASDICTIONARY);
		return json;
	}

}
