/*
 * Detects French driving licence numbers in text with one regular expression and hands every match
 * to the findUsingSpanContextAndChecksum routine inherited from PIIFinder, supplying no checksum
 * function. The constructor stores the tokens, raw content, scorer and two flags, and findRegexPII
 * later forwards them unchanged to that routine. findPII only delegates to findRegexPII, which
 * stamps the result with the capability flags built by getInfoJson.
 */
package com.norvatia.pii.regexes.france;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/**
 * This class will find List of Driver License Number in given text by applying
 * regular expressions when instantiated and used along with its calling
 * methods.
 */
public class DriverLicenseNumberFinder implements PIIFinder {

	/**
	 * Twelve characters: four digits, then two digits other than 00 or the codes 2A or 2B in
	 * either case, then six digits, e.g. 123475123456 or 12342A123456.
	 */
	private static final Pattern LICENSE = Pattern.compile(
			"\\b\\d{4}(0[1-9]|[1-9][0-9]|2[1-9]|[3-9][0-9]|2[AaBb])\\d{6}[.]?\\b");

	/**
	 * Reported through getInfoJson; HASCHECKSUMMETHOD is false here, matching the call in
	 * findRegexPII, which passes false and Optional.empty() instead of a validator.
	 */
	private static final boolean HASREGEXMETHOD = true, HASCONTEXTMETHOD = true, HASCHECKSUMMETHOD = false,
			HASDICTIONARY = false;

	private PIIScorer scorer;
	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	public DriverLicenseNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext,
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

	/**
	 * A new finder is built on every call, so separate searches never share a finder instance.
	 */
	private RegexNameFinder getRegexNameFinder() {
		Pattern[] patterns = new Pattern[] { LICENSE };
		return new RegexNameFinder(patterns, "France driving license number");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder finder = getRegexNameFinder();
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
		JSONObject json = new JSONObject();
		json.put("HasRegexMethod", HASREGEXMETHOD);
		json.put("HasContextMethod", HASCONTEXTMETHOD);
		json.put("HasChecksumMethod", HASCHECKSUMMETHOD);
		json.put("HasDictionary", HASDICTIONARY);
		return json;
	}
}
