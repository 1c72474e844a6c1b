/*
 * Finds bank-account-like digit runs in text using one regular expression. It then passes the
 * matches to the span, context and checksum routine that PIIFinder provides, with no checksum
 * function. The constructor stores the text, data array, scorer and two flags. findRegexPII reads
 * these back through the getters, builds a fresh RegexNameFinder and stamps the result with a JSON
 * note of which detection methods this finder declares.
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

public class BankAccountNumberFinder implements PIIFinder {
	private static final java.util.regex.Pattern BAN;
	private static final boolean HASREGEXMETHOD;
	private static final boolean HASCONTEXTMETHOD;
	private static final boolean HASCHECKSUMMETHOD;
	private static final boolean HASDICTIONARY;

	static {
		// The optional prefix is either five digits, a dash and three digits, or a zero followed
		// by eight digits. An optional space or dash and then 7 to 12 digits follow. For example,
		// "12345-678 1234567" matches with the prefix, and "1234567" alone matches too.
		BAN = java.util.regex.Pattern
				.compile("\\b(((\\d{5}[-]\\d{3})|(0\\d{8}))?[ -]?(\\d{7,12}))[.]?\\b");
		HASREGEXMETHOD = true;
		HASCONTEXTMETHOD = true;
		HASCHECKSUMMETHOD = false;
		HASDICTIONARY = false;
	}

	private PIIScorer scorer;

	private String data[], content;

	/**
	 * Set only by the constructor, since no setter exists, and passed unchanged to the matching
	 * routine.
	 */
	boolean loadFromResource;

	boolean fetchWholeContext;

	public BankAccountNumberFinder(String content, String data[],
			boolean loadFromResource, boolean fetchWholeContext,
			PIIScorer scorer) throws PIIException {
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
		Pattern patterns[] = { BAN };
		// The type label "ban" is what RegexNameFinder attaches to each span it reports.
		return new RegexNameFinder(patterns, "ban");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		final RegexNameFinder regexNameFinder = getRegexNameFinder();
		// Passes false and an empty Optional, so no checksum validator is supplied for these
		// matches.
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
	 * Built anew on each call from the static flags fixed in the class initializer, so every call
	 * returns the same four values.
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
