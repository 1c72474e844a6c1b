/*
 * Finds nine-digit numbers that start with 9 and have a restricted middle pair, by regex only and
 * without a checksum. findPII calls findRegexPII, which puts the three patterns in one
 * RegexNameFinder tagged tin. It passes that finder with the stored data, content and scorer to
 * the inherited findUsingSpanContextAndChecksum, then attaches the getInfoJson flags.
 */
package com.norvatia.pii.regexes.us;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class TaxpayerIdentificationINumberFinder implements PIIFinder {

	/**
	 * The middle pair must be 50–65, 70–88, 90–92 or 94–99, so 912-70-1234 matches while
	 * 912-66-1234, 912-89-1234 and 912-93-1234 do not.
	 */
	private static final Pattern TIN1 = Pattern.compile("\\b9\\d{2}[-](?:5[0-9]|6[0-5]|7[0-9]|8[0-8]|9[0-2]|9[4-9])[-]\\d{4}\\b");
	/**
	 * TIN1 and TIN2 need the same separator in both gaps, so a mixed form such as 912-70 1234
	 * matches neither of them. TIN3 accepts only the nine digits run together.
	 */
	private static final Pattern TIN2 = Pattern.compile("\\b9\\d{2}[ ](?:5[0-9]|6[0-5]|7[0-9]|8[0-8]|9[0-2]|9[4-9])[ ]\\d{4}\\b");
	private static final Pattern TIN3 = Pattern.compile("\\b9\\d{2}(?:5[0-9]|6[0-5]|7[0-9]|8[0-8]|9[0-2]|9[4-9])\\d{4}\\b");

	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = false;
	private static final boolean HASDICTIONARY = false;

	private PIIScorer scorer;
	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	public TaxpayerIdentificationINumberFinder(String content, String[] data, boolean loadFromResource,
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
		Pattern[] patterns = { TIN1, TIN2, TIN3 };
		// Spans from all three patterns carry the same tin tag.
		return new RegexNameFinder(patterns, "tin");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder finder = getRegexNameFinder();
		// Passing false with an empty Optional supplies no checksum function, unlike the
		// provider-number finder.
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
