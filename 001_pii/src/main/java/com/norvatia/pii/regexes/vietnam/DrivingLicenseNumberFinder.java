/*
 * Finds driving-licence-style numbers in three shapes with one case-insensitive regex, without a
 * checksum. findPII calls findRegexPII, which wraps the pattern in a RegexNameFinder. It passes
 * that finder, the stored data and content, and the scorer to the inherited
 * findUsingSpanContextAndChecksum, giving false and an empty Optional for the checksum arguments.
 * The result then receives the flags from getInfoJson.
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

public class DrivingLicenseNumberFinder implements PIIFinder {
	/**
	 * CASE_INSENSITIVE lets the two-letter prefix be either case, so ab1234567 and AB12345678 both
	 * match. The other two forms are two digits, a slash and seven digits (12/3456789), or twelve
	 * digits run together (123456789012). Word boundaries keep the twelve-digit form from matching
	 * inside a longer run of digits.
	 */
	private static final Pattern LICENSE = Pattern.compile("\\b([A-Z]{2}\\d{7,8}|\\d{2}/\\d{7}|\\d{12})\\b",
			Pattern.CASE_INSENSITIVE);

	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = false;
	private static final boolean HASDICTIONARY = false;

	private PIIScorer scorer;
	private String[] data;
	private String content;
	boolean loadFromResource;
	/**
	 * Read through isFetchWholeContext and passed to the span search; loadFromResource above has
	 * no setter and is fixed by the constructor.
	 */
	boolean fetchWholeContext;

	public DrivingLicenseNumberFinder(String content, String[] data, boolean loadFromResource,
			boolean fetchWholeContext, PIIScorer scorer) {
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
		Pattern[] patterns = { LICENSE };
		// This tag string labels every span from this finder and is used exactly as written.
		return new RegexNameFinder(patterns, "vietnam driving license vat");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder finder = getRegexNameFinder();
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

	public JSONObject getInfoJson() {
		JSONObject infoJson = new JSONObject();
		infoJson.put("HasRegexMethod", HASREGEXMETHOD);
		infoJson.put("HasContextMethod", HASCONTEXTMETHOD);
		infoJson.put("HasChecksumMethod", HASCHECKSUMMETHOD);
		infoJson.put("HasDictionary", HASDICTIONARY);
		return infoJson;
	}
}
