/*
 * Finds identifiers of two letters followed by seven digits and confirms each by its last digit.
 * findPII delegates to findRegexPII, which wraps the pattern in a RegexNameFinder tagged "dea". It
 * runs the inherited findUsingSpanContextAndChecksum with validateChecksum as the callback and
 * then attaches the capability flags from getInfoJson.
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

public class DEANumberFinder implements PIIFinder {

	/**
	 * Letters may be either case and an optional trailing dot is allowed, for example AB1234563 or
	 * ab1234563.
	 */
	private static final Pattern DEA = Pattern.compile("\\b[A-Za-z]{2}\\d{7}[.]?\\b");

	private static final boolean HASREGEXMETHOD = true, HASCONTEXTMETHOD = true, HASCHECKSUMMETHOD = true,
			HASDICTIONARY = false;

	private static final Logger LOGGER = Logger.getLogger(DEANumberFinder.class.getName());

	private PIIScorer scorer;

	private String[] data;

	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	public DEANumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext,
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
		Pattern[] patterns = { DEA };
		return new RegexNameFinder(patterns, "dea");
	}

	@Override
	public PII findRegexPII() throws PIIException {

		RegexNameFinder finder = getRegexNameFinder();

		// validateChecksum is supplied as the callback so the shared search can check the final
		// digit of each regex match.
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, true, Optional
				.of(content -> validateChecksum(content)), true, loadFromResource, isFetchWholeContext());

		finalPII.setInfo(getInfoJson());

		return finalPII;

	}

	private PassType validateChecksum(String content) {

		try {
			// Stripping punctuation removes the trailing dot the pattern allows, so the check
			// digit is read from index 8 alone.
			content = content.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");

			// Two letters, six digits, then the check digit
			String number = content.substring(2, 8);

			// For the pattern's nine characters this is a single digit; a letter or a missing
			// digit throws, and the catch returns ERROR.
			int checkDigit = Integer.parseInt(content.substring(8));

			int[] digits = new int[number.length()];

			for (int i = 0; i < number.length(); i++) {

				digits[i] = Integer.parseInt(String.valueOf(number.charAt(i)));
			}

			// Of the six digits, those at even positions are summed as they are, while those at
			// odd positions are summed and then doubled.
			int aVal = digits[0] + digits[2] + digits[4];
			int bVal = digits[1] + digits[3] + digits[5];
			bVal = 2 * bVal;

			int reminder = (aVal + bVal) % 10;

			// For AB1234563: aVal = 1+3+5 = 9, bVal = 2*(2+4+6) = 24, and (9+24) % 10 = 3, which
			// equals the final digit 3, so the result is TRUE.
			if (reminder == checkDigit)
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
	 * The checksum flag is true here because validateChecksum is supplied to the search.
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
