/*
 * Finds nine-digit numbers (optionally followed by a dot) in the held content and scores them
 * through the shared findUsingSpanContextAndChecksum routine from PIIFinder. That routine receives
 * the regex finder, the data words, the scorer, the option flags and validateChecksum as the
 * checksum callback. validateChecksum applies a Luhn check digit test from Apache Commons
 * Validator to each candidate. findPII delegates to findRegexPII, which attaches the capability
 * flags from getInfoJson to the result. Fields are set by the constructor or the setters and must
 * be in place before the search runs.
 */
package com.norvatia.pii.regexes.israel;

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

/**
 * Finds and validates national ID in text.
 */
public class NationalIDFinder implements PIIFinder {

	/**
	 * The word boundaries keep the pattern from matching nine digits taken from inside a longer
	 * digit run, so a ten-digit number yields no match.
	 */
	private static final Pattern INID = Pattern.compile("\\b\\d{9}[.]?\\b");
	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = true;
	private static final boolean HASDICTIONARY = false;
	private static final Logger LOGGER = Logger.getLogger(NationalIDFinder.class.getName());

	private PIIScorer scorer;
	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	/**
	 * 
	 * @param content,           to be analyzed for PII
	 * @param data,              Array of dictionary words and regexes
	 * @param loadFromResource,  true if reading from sample, false if reading from
	 *                           filesystem
	 * @param fetchWholeContext, true if you want a span of the whole sentence,
	 *                           false if you want just a set number of words within
	 *                           (n=K) of the PII
	 * @param scorer,            scoring mechanism
	 */
	public NationalIDFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext,
			PIIScorer scorer) {
		super();
		this.setData(data);
		this.setContent(content);
		this.loadFromResource = loadFromResource;
		this.setFetchWholeContext(fetchWholeContext);
		this.setScorer(scorer);
	}

	public PIIScorer getScorer() {
		return scorer;
	}

	public void setScorer(PIIScorer scorer) {
		this.scorer = scorer;
	}

	/**
	 * A new finder is built on every call, wrapping only the nine-digit pattern.
	 */
	private RegexNameFinder getRegexNameFinder() {
		Pattern[] patterns = { INID };
		return new RegexNameFinder(patterns, "israel national ID number");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder nameFinder = getRegexNameFinder();

		PII FinalPII = findUsingSpanContextAndChecksum(nameFinder, getData(), getContent(), scorer, HASCONTEXTMETHOD,
				Optional.of((Function<String, PassType>) this::validateChecksum), HASREGEXMETHOD, loadFromResource,
				isFetchWholeContext());
		FinalPII.setInfo(getInfoJson());
		return FinalPII;

	}

	/**
	 * Luhn check digit routine from Apache Commons Validator.
	 */
	private static final LuhnCheckDigit LUHNCHECK = new LuhnCheckDigit();

	/**
	 * Treats the last digit as the Luhn check digit over all nine digits. For "000000018", the 8
	 * counts once and the doubled 1 gives 2, so the sum is 10 and the id is valid. For "000000019"
	 * the sum is 11, which gives FALSE.
	 */
	public PassType validateChecksum(String id) {
		try {
			// Whitespace and punctuation are removed so that a match with a trailing dot, such as
			// "000000018.", is checked as plain digits.
			id = id.replaceAll("\\s+", "");
			id = id.replaceAll("\\p{Punct}+", "");

			boolean validate = LUHNCHECK.isValid(id);

			if (validate == true) {
				return PassType.TRUE;
			} else {
				return PassType.FALSE;
			}

		} catch (Exception e) {
			// Exceptions are logged and reported as ERROR rather than thrown, letting the shared
			// routine carry on with the other candidates.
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

	public JSONObject getInfoJson() {
		JSONObject json = new JSONObject();
		json.put("HasRegexMethod", HASREGEXMETHOD);
		json.put("HasContextMethod", HASCONTEXTMETHOD);
		json.put("HasChecksumMethod", HASCHECKSUMMETHOD);
		json.put("HasDictionary", HASDICTIONARY);
		return json;
	}

}
