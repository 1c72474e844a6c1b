/*
 * Treats any isolated nine-digit number as a possible personal health number. Matching, context
 * lookup and scoring go to the inherited span, context and checksum routine, with no checksum
 * function supplied. The constructor sets the input text, data array, scorer and flags as instance
 * state. findRegexPII reads them through the getters and adds the capability flags as JSON to the
 * returned result.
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

public class PersonalHealthServiceNumberFinder implements PIIFinder {

	private static final java.util.regex.Pattern PHIN;
	private static final boolean HASREGEXMETHOD;
	private static final boolean HASCONTEXTMETHOD;
	private static final boolean HASCHECKSUMMETHOD;
	private static final boolean HASDICTIONARY;

	static {

		// Nine digits with word boundaries on both sides, so "123456789" matches but the digits
		// inside "1234567890" do not. Separators such as spaces or dashes are not accepted.
		PHIN = java.util.regex.Pattern.compile("\\b\\d{9}[.]?\\b");
		HASREGEXMETHOD = true;
		HASCONTEXTMETHOD = true;
		HASCHECKSUMMETHOD = false;
		HASDICTIONARY = false;
	}

	private PIIScorer scorer;

	private String data[], content;

	boolean loadFromResource;

	boolean fetchWholeContext;

	public PersonalHealthServiceNumberFinder(String content, String data[],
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
		final Pattern patterns[] = { PHIN };
		// Spans are typed "phin".
		return new RegexNameFinder(patterns, "phin");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		final RegexNameFinder regexNameFinder = getRegexNameFinder();
		// Supplies no checksum function, so candidates are judged without a digit check.
		final PII finalPII = findUsingSpanContextAndChecksum(regexNameFinder,
				getData(), getContent(), scorer, false, Optional.empty(), true,
				loadFromResource, isFetchWholeContext());
		finalPII.setInfo(getInfoJson());
		return finalPII;
	}

	@Override
	public PII findPII() throws PIIException {
		// Delegates entirely, so both entry points give the same result.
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
	 * Reports regex and context support only, from the static flags.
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
