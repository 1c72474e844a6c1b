/*
 * Detects Bulgarian driving licence numbers in text by matching standalone runs of nine digits.
 * The constructor stores the content, the token array, the scorer and two flags. findPII delegates
 * to findRegexPII. That method builds a one-pattern RegexNameFinder and passes it, with the stored
 * state, to findUsingSpanContextAndChecksum inherited from PIIFinder, without a checksum function.
 * It then attaches the capability JSON to the returned PII. Each search reads the fields afresh,
 * so setter changes apply to the next call.
 */
package com.norvatia.pii.regexes.bulgaria;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class DrivingLicenseNumberFinder implements PIIFinder {

	/**
	 * Word boundaries on both sides demand exactly nine digits: "No. 123456789" matches, but no
	 * part of "1234567890" does.
	 */
	private static final Pattern LICENSE = Pattern.compile("\\b\\d{9}\\b");
	
	// Constants for PII information methods
	private static final boolean HAS_REGEX_METHOD = true;
	private static final boolean HAS_CONTEXT_METHOD = true;
	/**
	 * Reported false to agree with the empty Optional that findRegexPII passes instead of a
	 * validator.
	 */
	private static final boolean HAS_CHECKSUM_METHOD = false;
	private static final boolean HAS_DICTIONARY = false;

	private PIIScorer scorer;
	private String[] data;
	private String content;
	/**
	 * Set only by the constructor; it has no setter and is passed unchanged to every search.
	 */
	boolean loadFromResource;
	boolean fetchWholeContext;

	public DrivingLicenseNumberFinder(String content, String[] arrayString, boolean loadFromResource,
			boolean fetchWholeContext, PIIScorer piiScorer) throws PIIException {
		this.setData(arrayString);
		this.setContent(content);
		this.loadFromResource = loadFromResource;
		this.setFetchWholeContext(fetchWholeContext);
		this.setScorer(piiScorer);
	}

	public PIIScorer getScorer() {
		return scorer;
	}

	public void setScorer(PIIScorer scorer) {
		this.scorer = scorer;
	}

	/**
	 * A fresh finder is built on every search, and every span it yields carries this type label.
	 */
	private RegexNameFinder getRegexNameFinder() {
		Pattern[] licensePatterns = { LICENSE };
		RegexNameFinder finder = new RegexNameFinder(licensePatterns, "Bulgaria Driving License");
		return finder;
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder finder = getRegexNameFinder();
		// The false flag and Optional.empty() supply no checksum step, so matches rest on the
		// pattern and the other arguments alone.
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, false, Optional.empty(),
				true, loadFromResource, isFetchWholeContext());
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

	public JSONObject getInfoJson() {
		JSONObject obj = new JSONObject();
		obj.put("HasRegexMethod", HAS_REGEX_METHOD);
		obj.put("HasContextMethod", HAS_CONTEXT_METHOD);
		obj.put("HasChecksumMethod", HAS_CHECKSUM_METHOD);
		obj.put("HasDictionary", HAS_DICTIONARY);
		return obj;
	}
}
