/*
 * Detects Swedish passport numbers in either an eight-digit form or a two-digit, hyphen, six-digit
 * form. findPII delegates to findRegexPII, which combines both static patterns in one OpenNLP
 * RegexNameFinder. It passes that finder with the stored content, word array and scorer to the
 * interface's findUsingSpanContextAndChecksum without a checksum function, then attaches the flags
 * from getInfoJson to the result. The setters replace the inputs for a later call.
 */
package com.norvatia.pii.regexes.sweden;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/**
 * Finds passport numbers within the given content.
 *
 */
public class PassportNumberFinder implements PIIFinder {
	/**
	 * Matches eight digits bounded on both sides, e.g. "12345678", while a run of nine digits does
	 * not match. As in the second pattern, the optional dot belongs to the match only when a word
	 * character follows it, because \b must hold after it.
	 */
	private static final Pattern PASSPORT = Pattern.compile("\\b\\d{8}[.]?\\b");
	private static final Pattern PASSPORT2 = Pattern.compile("\\b\\d{2}-\\d{6}[.]?\\b");
	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = false;
	private static final boolean HASDICTIONARY = false;
	private PIIScorer scorer;
	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	/**
	 * Constructor that takes 5 arguments to find passport-number.
	 * 
	 * @param content                - inputed content
	 * @param data                   - words
	 * @param loadFromResource       - loading properties-file
	 * @param fetchWholeContext      - accessing whole content
	 * @param scorer                 - accessing getTotalScore
	 */
	public PassportNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext,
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
		// Both patterns go into one finder under the same type label, so spans from either form
		// are reported alike.
		Pattern pattern[] = { PASSPORT, PASSPORT2 };
		return new RegexNameFinder(pattern, "sweden passport");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder regexNameFinder = getRegexNameFinder();
		// No validator is supplied, in line with HASCHECKSUMMETHOD being false.
		PII finalPII = findUsingSpanContextAndChecksum(regexNameFinder, getData(), getContent(), scorer, false,
				Optional.empty(), true, loadFromResource, isFetchWholeContext());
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
		obj.put("HasRegexMethod", HASREGEXMETHOD);
		obj.put("HasContextMethod", HASCONTEXTMETHOD);
		obj.put("HasChecksumMethod", HASCHECKSUMMETHOD);
		obj.put("HasDictionary", HASDICTIONARY);
		return obj;
	}

}
