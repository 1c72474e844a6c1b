/*
 * Detects nine-digit numbers written as three groups of three and confirms each candidate with a
 * Luhn check before the inherited span, context and checksum routine scores it. findRegexPII
 * builds a RegexNameFinder over both patterns. It passes validateChecksum as the checksum
 * function, with the checksum flag set to true. That method turns any exception into an ERROR
 * result rather than throwing. Construction stores the text, data array, scorer and flags that
 * findRegexPII reads.
 */
package com.norvatia.pii.regexes.canada;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.PassType;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.apache.commons.validator.routines.checkdigit.LuhnCheckDigit;
import org.json.JSONObject;

public class SocialInsuranceNumberFinder implements PIIFinder {
	private static final java.util.regex.Pattern SOCIAL1, SOCIAL2;
	private static final boolean HASREGEXMETHOD;
	private static final boolean HASCONTEXTMETHOD;
	private static final boolean HASCHECKSUMMETHOD;
	private static final boolean HASDICTIONARY;

	static {

		// Dash-separated form, such as "046-454-286".
		SOCIAL1 = java.util.regex.Pattern
				.compile("\\b\\d{3}[-]\\d{3}[-]\\d{3}[.]?\\b");

		// Each separator is a single optional space, so "046 454 286" and "046454286" both match;
		// dashed text is left to SOCIAL1.
		SOCIAL2 = java.util.regex.Pattern
				.compile("\\b\\d{3}[ ]?\\d{3}[ ]?\\d{3}[.]?\\b");

		HASREGEXMETHOD = true;
		HASCONTEXTMETHOD = true;
		HASCHECKSUMMETHOD = true;
		HASDICTIONARY = false;
	}

	private PIIScorer scorer;

	/**
	 * Used only when checksum validation throws.
	 */
	final private static Logger LOGGER = Logger
			.getLogger(SocialInsuranceNumberFinder.class.getName());

	private String data[], content;

	boolean loadFromResource;

	boolean fetchWholeContext;

	public SocialInsuranceNumberFinder(String content, String data[],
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

		final Pattern patterns[] = { SOCIAL1, SOCIAL2 };
		// Both patterns share the one type label, so which pattern matched is not kept on the
		// span.
		return new RegexNameFinder(patterns, "Canada Social Insurance Number");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		final RegexNameFinder regexNameFinder = getRegexNameFinder();
		// Unlike the other finders, the checksum flag is true here and validateChecksum is cast to
		// a Function from the matched text to PassType.
		final PII finalPII = findUsingSpanContextAndChecksum(regexNameFinder,
				getData(), getContent(), scorer, true,
				Optional.of((Function<String, PassType>) this::validateChecksum), true, loadFromResource,
				isFetchWholeContext());
		finalPII.setInfo(getInfoJson());
		return finalPII;
	}

	/**
	 * One static LuhnCheckDigit, created once when the class loads, serves every validateChecksum
	 * call.
	 */
	private final static LuhnCheckDigit LUHNCHECK;

	static {
		LUHNCHECK = new LuhnCheckDigit();
	}

	public PassType validateChecksum(String text) {
		try {
			// Runs of punctuation and whitespace are removed so separators never reach the digit
			// check: "046-454-286" becomes "046454286".
			text = text.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");
			// For 046454286, doubling every second digit from the right gives 16, 8, 8 and 8. With
			// 16 reduced to 7, the total is 6+7+2+8+5+8+6+8+0 = 50, a multiple of ten, so the
			// result is TRUE.
			return LUHNCHECK.isValid(text) ? PassType.TRUE : PassType.FALSE;
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception while processing checksum validation."
					+ e.getClass().getSimpleName() + " - " + e.getMessage(), e);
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
	 * HasChecksumMethod is true here, in step with the Luhn validation passed by findRegexPII.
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
