package com.norvatia.pii.regexes.greece;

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
 * Class to find Social Security Number(AMKA)
 */
public class SocialSecurityNumberFinder implements PIIFinder {
	/**
	 * The AMKA pattern: the birth date DDMMYY, four digits and the Luhn check digit.
	 */
	private static final Pattern AMKA = Pattern.compile("\\b(0[1-9]|[12][0-9]|31|30)(0[1-9]|1[0-2])\\d{7}\\b");

	/**
	 * Constant for whether it has regex method or not.
	 */
	private static final boolean HASREGEXMETHOD = true;

	/**
	 * Constant for whether it has context method or not.
	 */
	private static final boolean HASCONTEXTMETHOD = true;

	/**
	 * Constant for whether it has checksum method or not.
	 */
	private static final boolean HASCHECKSUMMETHOD = true;

	/**
	 * Constant for whether it has dictionary or not.
	 */
	private static final boolean HASDICTIONARY = false;

	/**
	 * The Constant LOGGER.
	 * 
	 */
	private static final Logger LOGGER = Logger.getLogger(SocialSecurityNumberFinder.class.getName());

	/**
	 * Scorer
	 */
	private PIIScorer scorer;

	/**
	 * Data used for use for NER.
	 */
	private String[] data;
	/**
	 * Text content to find PII from.
	 */
	private String content;

	/**
	 * To load from resource or not. If true, content reference will be passed as
	 * null. Content retrieval will be done at Tokenize Context Generator class.
	 */
	boolean loadFromResource;

	/**
	 * Flag is added to specify if full content or few sentences are passed as
	 * context
	 */
	boolean fetchWholeContext;

	/**
	 * Luhn check digit validator used for the AMKA checksum.
	 */
	private static final LuhnCheckDigit LUHNCHECK = new LuhnCheckDigit();

	/**
	 * Constructor to initiate the class variable
	 * 
	 * @param content
	 *            --text to search from
	 * 
	 * @param data
	 *            --array of string "Social security number(amka) number"
	 * 
	 * @param loadFromResource
	 *            --true to load content from the resource
	 */

	public SocialSecurityNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext,
			PIIScorer scorer) {
		setData(data);
		setContent(content);
		this.loadFromResource = loadFromResource;
		setFetchWholeContext(fetchWholeContext);
		setScorer(scorer);
	}

	/**
	 * Returns the score.
	 * 
	 * @return the score
	 */
	public PIIScorer getScorer() {
		return scorer;
	}

	/**
	 * Sets the score.
	 * 
	 * @param scorer the new score
	 */
	public void setScorer(PIIScorer scorer) {
		this.scorer = scorer;
	}

	/**
	 * Method to return a regex name finder for ssn
	 */
	private RegexNameFinder getRegexNameFinder()
	{
		// The pattern takes eleven digits with a month of 01 to 12 in positions three to four and
		// a day in positions five to six; day 00 is rejected, but day 31 is accepted for any
		// month.
		final Pattern[] patterns = new Pattern[] { AMKA };
		return new RegexNameFinder(patterns, "greece amka");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder finder = getRegexNameFinder();
		// The checksum flag is true and validateChecksum is supplied, so regex matches are also
		// checked with Luhn, in line with HASCHECKSUMMETHOD.
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, true,
				Optional.of((Function<String, PassType>) this::validateChecksum), true, loadFromResource,
				isFetchWholeContext());
		finalPII.setInfo(getInfoJson());
		return finalPII;
	}

	/**
	 * Method to validate the checksum for the string passed
	 * 
	 * @param content --AMKA number
	 * @return PassType --TRUE,FALSE,ERROR
	 */
	public PassType validateChecksum(String content) {
		try {
			// Punctuation and whitespace are removed first, because LuhnCheckDigit only accepts
			// digits.
			content = content.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", ""); // filter out white spaces and
																					// punctuation

			if (LUHNCHECK.isValid(content)) {
				return PassType.TRUE;
			} else {
				return PassType.FALSE;
			}
		} catch (Exception e) {
			// Any exception maps to ERROR rather than FALSE, so the caller can tell a failed check
			// from a number that cannot be checked.
			LOGGER.log(Level.SEVERE, "Exception while processing checksum validation." + e.getClass().getSimpleName()
					+ " - " + e.getMessage(), e);
			return PassType.ERROR;
		}
	}

	@Override
	public PII findPII() throws PIIException {
		return this.findRegexPII();
	}

	/**
	 * Returns the data.
	 *
	 * @return the data
	 */
	public String[] getData() {
		return data;
	}

	/**
	 * Sets the data.
	 *
	 * @param data the new data
	 */
	public void setData(String[] data) {
		this.data = data;
	}

	/**
	 * Returns the content.
	 *
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * Sets the content.
	 *
	 * @param content the new content
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Checks if is fetch whole context.
	 *
	 * @return true, if is fetch whole context
	 */
	public boolean isFetchWholeContext() {
		return fetchWholeContext;
	}

	/**
	 * Sets the fetch whole context.
	 *
	 * @param fetchWholeContext the new fetch whole context
	 */
	public void setFetchWholeContext(boolean fetchWholeContext) {
		this.fetchWholeContext = fetchWholeContext;
	}

	/**
	 * Gets info as Json
	 *
	 * @return JSONObject info
	 */
	public JSONObject getInfoJson() {
		JSONObject j = new JSONObject();
		j.put("HasRegexMethod", HASREGEXMETHOD);
		j.put("HasContextMethod", HASCONTEXTMETHOD);
		j.put("HasChecksumMethod", HASCHECKSUMMETHOD);
		j.put("HasDictionary", HASDICTIONARY);
		return j;
	}
}
