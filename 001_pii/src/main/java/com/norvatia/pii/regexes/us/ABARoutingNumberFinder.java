/*
 * Finds nine-digit routing numbers in text and confirms each match with a weighted checksum.
 * findPII delegates to findRegexPII. That method wraps the single pattern in an OpenNLP
 * RegexNameFinder and passes it, with the stored data, content and scorer and with
 * validateChecksum as a callback, to the inherited findUsingSpanContextAndChecksum. It then
 * attaches the capability flags from getInfoJson to the returned PII.
 */
package com.norvatia.pii.regexes.us;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.PassType;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class ABARoutingNumberFinder implements PIIFinder {

	/**
	 * Matches nine digits whose first digit is 0, 1, 2, 3, 6, 7 or 8, optionally grouped 4-4-1 by
	 * hyphens and optionally followed by a dot, for example 0110-0001-5.
	 */
	private static final Pattern ABA = Pattern.compile("\\b[0123678]\\d{3}-?\\d{4}-?\\d{1}[.]?\\b");

	private static final boolean HASREGEXMETHOD = true, HASCONTEXTMETHOD = true, HASCHECKSUMMETHOD = true,
			HASDICTIONARY = false;

	private static final Logger LOGGER = Logger.getLogger(ABARoutingNumberFinder.class.getName());

	private PIIScorer scorer;

	private String[] data;

	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	public ABARoutingNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext,
			PIIScorer scorer) {
		super();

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
		Pattern[] patterns = { ABA };
		return new RegexNameFinder(patterns, "aba");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder finder = getRegexNameFinder();

		// The checksum is passed as an Optional function so the shared search can call
		// validateChecksum on each matched string.
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(),

				scorer, true, Optional.of(content -> {
					return validateChecksum(content);
				}), true, loadFromResource, isFetchWholeContext());

		finalPII.setInfo(getInfoJson());

		return finalPII;

	}

	private PassType validateChecksum(String content) {

		try {

			// Hyphens, the trailing dot and any whitespace are stripped, so only the nine digits
			// reach the array below.
			content = content.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");

			int[] digits = new int[content.length()];

			for (int i = 0; i < digits.length; i++) {

				// A non-digit character makes parseInt throw, and fewer than nine digits makes the
				// weighted sum index past the array; both land in the catch and yield ERROR rather
				// than FALSE.
				digits[i] = Integer.parseInt(String.valueOf(content.charAt(i)));
			}

			// Weighted sum with weights 3, 7, 1 must be divisible by 10
			int reminder = (3 * (digits[0] + digits[3] + digits[6]) + 7 * (digits[1] + digits[4] + digits[7])
					+ (digits[2] + digits[5] + digits[8])) % 10;

			// For 011000015 the sum is 3*(0+0+0) + 7*(1+0+1) + (1+0+5) = 20, remainder 0, so the
			// match passes.
			if (reminder == 0)
				return PassType.TRUE;
			else
				return PassType.FALSE;
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception while processing checksum validation." + e.getClass().getSimpleName()
					+ " - " + e.getMessage(), e);
			return PassType.ERROR;
		}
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
	 * Reports the detection methods this finder uses: regex, context and checksum are on, and
	 * dictionary is off.
	 */
	public JSONObject getInfoJson() {

		JSONObject json = new JSONObject();
		json.put("HasRegexMethod", HASREGEXMETHOD);
		json.put("HasContextMethod", HASCONTEXTMETHOD);
		json.put("HasChecksumMethod", HASCHECKSUMMETHOD);
		json.put("HasDictionary", HASDICTIONARY);

		return json;
	}
}
