/*
 * Detects Swedish tax identification numbers written as six date-like digits, a "+" or "-", and
 * four more digits, and verifies each one with a Luhn check. findPII delegates to findRegexPII,
 * which wraps the static TAX pattern in an OpenNLP RegexNameFinder. It passes that finder with the
 * stored content, word array, scorer and validateChecksum to the interface's
 * findUsingSpanContextAndChecksum, then attaches the flags from getInfoJson. validateChecksum
 * returns TRUE or FALSE, or ERROR on any exception.
 */
package com.norvatia.pii.regexes.sweden;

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
 * Finds Tax Identification Numbers within the given content.
 *
 */
public class TaxIdentificationNumberFinder implements PIIFinder {
	/**
	 * The middle groups limit the month to 01–12 and the day to 01–31 for every month, so
	 * "810231-1234" still passes the regex. The "+" or "-" separator is mandatory.
	 */
	private static final Pattern TAX = Pattern
			.compile("\\b[0-9]{2}(?:0[1-9]|1[0-2])(?:[1-2][0-9]|0[1-9]|3[0-1])[+-]\\d{4}\\b");
	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = true;
	private static final boolean HASDICTIONARY = false;
	private static final Logger LOGGER = Logger.getLogger(TaxIdentificationNumberFinder.class.getName());
	private PIIScorer scorer;
	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	/**
	 * To find Tax Identification number, constructor tackes 5 parameter.
	 * 
	 * @param content             - Text which contains the tax identification number
	 * @param data                - words
	 * @param loadFromResource    - loading properties-file
	 * @param fetchWholeContext   - accessing whole content
	 * @param scorer              - accessing getTotalScore
	 */
	public TaxIdentificationNumberFinder(String content, String[] data, boolean loadFromResource,
			boolean fetchWholeContext, PIIScorer scorer) {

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
		Pattern pattern[] = { TAX };
		return new RegexNameFinder(pattern, "swedish tax identification Number");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder regexNameFinder = getRegexNameFinder();
		PII finalPII = findUsingSpanContextAndChecksum(regexNameFinder, getData(), getContent(), scorer, true,
				Optional.of((Function<String, PassType>) this::validateChecksum), true, loadFromResource,
				isFetchWholeContext());
		finalPII.setInfo(getInfoJson());
		return finalPII;
	}

	/**
	 * Luhn check over the first nine digits against the tenth.
	 */
	public PassType validateChecksum(String taxIDString) {
		try {
			// Stripping punctuation removes the "+" or "-" separator, leaving the ten digits that
			// the loop and the check below index by position.
			taxIDString = taxIDString.replaceAll("\\p{Punct}+", "");
			taxIDString = taxIDString.replaceAll("\\s+", "");
			int sum = 0;
			// Digits at even indexes 0, 2, 4, 6 and 8 are doubled, subtracting 9 when the product
			// exceeds 9. For "811218-9876" the first nine digits give 7+1+2+2+2+8+9+8+5 = 44.
			for (int i = 0; i <= 8; i++) {
				int num = Integer.parseInt(String.valueOf(taxIDString.charAt(i)));
				if (i % 2 == 0) {
					num *= 2;
					if (num > 9)
						num -= 9;
					sum += num;
				} else {
					sum += num;
				}
			}
			 // sum now holds the expected check digit: (10 - 44 % 10) % 10 = 6, which matches the
			 // tenth digit 6 in the example, so TRUE is returned. The outer % 10 turns a sum
			 // ending in 0 into 0 instead of 10.
			 sum = (10 - sum % 10) % 10;
			if (sum == Integer.parseInt(String.valueOf(taxIDString.charAt(9)))) {
				return PassType.TRUE;
			}
		} catch (Exception e) {
			// A string shorter than ten characters, or one holding a non-digit, throws from charAt
			// or parseInt and ends up here as ERROR.
			LOGGER.log(Level.SEVERE, "Exception while processing checksum validation. " + e.getClass().getSimpleName()
					+ " - " + e.getMessage(), e);
			return PassType.ERROR;
		}

		return PassType.FALSE;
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
		JSONObject obj = new JSONObject();
		obj.put("HasRegexMethod", HASREGEXMETHOD);
		obj.put("HasContextMethod", HASCONTEXTMETHOD);
		obj.put("HasChecksumMethod", HASCHECKSUMMETHOD);
		obj.put("HasDictionary", HASDICTIONARY);
		return obj;
	}

}
