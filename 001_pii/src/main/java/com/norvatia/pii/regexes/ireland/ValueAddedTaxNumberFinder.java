package com.norvatia.pii.regexes.ireland;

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

import org.json.JSONObject;

/**
 * Finds and validates vat numbers in text.
 */
public class ValueAddedTaxNumberFinder implements PIIFinder {

	/**
	 * Matches "IE", an optional space or hyphen, seven digits, an optional separator, then a
	 * letter A to W; matching ignores case.
	 */
	private static final Pattern VAT = Pattern.compile("\\bIE[ -]?\\d{7}([.,\\- ]?)[A-W][A-IW]?\\b",
			Pattern.CASE_INSENSITIVE);
	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = true;
	private static final boolean HASDICTIONARY = false;
	private static final Logger LOGGER = Logger.getLogger(ValueAddedTaxNumberFinder.class.getName());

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
	public ValueAddedTaxNumberFinder(String content, String[] data, boolean loadFromResource,
			boolean fetchWholeContext, PIIScorer scorer) {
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

	private RegexNameFinder getRegexNameFinder() {
		Pattern[] patterns = { VAT };
		return new RegexNameFinder(patterns, "ireland vat");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder nameFinder = getRegexNameFinder();

		// The context flag and checksum function together let context and a valid check letter
		// both raise a match's score.
		PII FinalPII = findUsingSpanContextAndChecksum(nameFinder, getData(), getContent(), scorer, HASCONTEXTMETHOD,
				Optional.of((Function<String, PassType>) this::validateChecksum), HASREGEXMETHOD, loadFromResource,
				isFetchWholeContext());
		FinalPII.setInfo(getInfoJson());
		return FinalPII;

	}

	public PassType validateChecksum(String vat) {
		try {
			vat = vat.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");
			// After upper-casing, everything but A-Z and 0-9 is removed, so "ie 1234567-t" becomes
			// "IE1234567T" and the fixed offsets below line up.
			vat = vat.toUpperCase().replaceAll("[^A-Z0-9]", "");

			// Extract the seven digits after the "IE" prefix
			String number = vat.substring(2, 9);

			// Extract the check character
			char checkChar = vat.charAt(9);

			// Multiple each of the seven numbers by eight, seven, six, five, four, three
			// and two, respectively and sum
			int[] multiplier = { 8, 7, 6, 5, 4, 3, 2 };
			int checkSum = 0;
			for (int i = 0; i < multiplier.length; i++) {
				// The regex guarantees these seven characters are digits, so getNumericValue
				// yields 0 to 9 here.
				int digit = Character.getNumericValue(number.charAt(i));
				checkSum += digit * multiplier[i];
			}

			// Two-letter format: the second letter adds nine times its value (W counts as zero)
			if (vat.length() > 10 && vat.charAt(10) != 'W') {
				checkSum += (vat.charAt(10) - 'A' + 1) * 9;
			}

			// make the remainder
			int remainder = checkSum % 23;

			// Initialise a variable (valid)
			char valid;

			// If the remainder is zero, the "valid" is W
			if (remainder == 0) {
				valid = 'W';
			} else {
				// the "valid" position will be offset by the value of "remainder" from A
				valid = (char) ('A' + remainder - 1);
			}

			// If "valid" = check character, then validate.
			if (checkChar == valid) {
				return PassType.TRUE;
			} else {
				return PassType.FALSE;
			}

		} catch (Exception e) {
			// A string shorter than ten characters after cleaning throws from substring or charAt
			// and ends up here as ERROR.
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
