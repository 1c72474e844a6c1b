/*
 * Finds Vietnamese social insurance numbers in text using regular expressions alone. The
 * constructor stores the text, the token array, the resource flag, the context flag and the
 * scorer. findPII delegates to findRegexPII, which builds an OpenNLP RegexNameFinder over four
 * patterns and passes it, with that stored state, to the PIIFinder method
 * findUsingSpanContextAndChecksum. The returned PII is then tagged with a JSON description of
 * which detection methods this finder has.
 */
package com.norvatia.pii.regexes.vietnam;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class SocialInsuranceNumberFinder implements PIIFinder {

	/**
	 * All four patterns share one shape: a two-digit prefix from 01 to 63, then five or eight
	 * digits. They differ only in the separator. This one needs a dot, so "12.34567" and
	 * "12.34567890" both match.
	 */
	private static final Pattern SSN1 = Pattern.compile(
			"\\b(0[1-9]|[1-5][0-9]|6[0-3])[.](\\d{5}|\\d{8})\\b");

	private static final Pattern SSN2 = Pattern.compile(
			"\\b(0[1-9]|[1-5][0-9]|6[0-3])[,](\\d{5}|\\d{8})\\b");

	private static final Pattern SSN3 = Pattern.compile(
			"\\b(0[1-9]|[1-5][0-9]|6[0-3])[-](\\d{5}|\\d{8})\\b");

	/**
	 * The separator here is an optional single space, so unseparated runs also match: "1234567"
	 * (prefix 12, five digits) and "1234567890" (prefix 12, eight digits).
	 */
	private static final Pattern SSN4 = Pattern.compile(
			"\\b(0[1-9]|[1-5][0-9]|6[0-3])[ ]?(\\d{5}|\\d{8})\\b");

	/**
	 * These flags are read only by getInfoJson. Checksum is false because findRegexPII supplies no
	 * validator.
	 */
	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = false;
	private static final boolean HASDICTIONARY = false;

	private PIIScorer scorer;
	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	public SocialInsuranceNumberFinder(String content, String[] data, boolean loadFromResource,
			boolean fetchWholeContext, PIIScorer scorer) {
		setData(data);
		setContent(content);
		this.loadFromResource = loadFromResource;
		setFetchWholeContext(fetchWholeContext);
		setScorer(scorer);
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
		Pattern[] patterns = new Pattern[] { SSN1, SSN2, SSN3, SSN4 };
		return new RegexNameFinder(patterns, "vietnam social insurance number");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder finder = getRegexNameFinder();
		// The false flag and the empty Optional mean no checksum function is given for this number
		// type.
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, false, Optional.empty(),
				true, loadFromResource, isFetchWholeContext());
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

	public JSONObject getInfoJson() {
		JSONObject json = new JSONObject();
		json.put("HasRegexMethod", HASREGEXMETHOD);
		json.put("HasContextMethod", HASCONTEXTMETHOD);
		json.put("HasChecksumMethod", HASCHECKSUMMETHOD);
		json.put("HasDictionary", HASDICTIONARY);
		return json;
	}
}
