/*
 * Finds Finnish VAT numbers written in five layouts and confirms each candidate with a modulus-11
 * check digit. findPII goes through findRegexPII, which puts all five patterns into one
 * RegexNameFinder. It then passes that finder to findUsingSpanContextAndChecksum together with
 * validateChecksum. validateChecksum keeps only the digits of a match, weights the first seven and
 * compares the derived digit with the eighth. It returns ERROR on malformed input.
 */
package com.norvatia.pii.regexes.finland;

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

public class ValueAddedTaxNumberFinder implements PIIFinder {
	/**
	 * FI followed by eight digits, either grouped 3-3-2 with dots, commas, hyphens or spaces (one
	 * separator type per pattern) or unbroken; each allows a space or hyphen after FI, and
	 * CASE_INSENSITIVE also accepts fi.
	 */
	private static final Pattern VAT1 = Pattern.compile(
			"\\bFI[ -]?\\d{3}[.]\\d{3}[.]\\d{2}\\b", Pattern.CASE_INSENSITIVE);
	private static final Pattern VAT2 = Pattern.compile(
			"\\bFI[ -]?\\d{3}[,]\\d{3}[,]\\d{2}\\b", Pattern.CASE_INSENSITIVE);
	private static final Pattern VAT3 = Pattern.compile(
			"\\bFI[ -]?\\d{3}[-]\\d{3}[-]\\d{2}\\b", Pattern.CASE_INSENSITIVE);
	private static final Pattern VAT4 = Pattern.compile(
			"\\bFI[ -]?\\d{3}[ ]\\d{3}[ ]\\d{2}\\b", Pattern.CASE_INSENSITIVE);
	private static final Pattern VAT5 = Pattern.compile(
			"\\bFI[ -]?\\d{8}\\b", Pattern.CASE_INSENSITIVE);

	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = true;
	private static final boolean HASDICTIONARY = false;

	private PIIScorer scorer;
	private static final Logger LOGGER = Logger
			.getLogger(ValueAddedTaxNumberFinder.class.getName());
	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	public ValueAddedTaxNumberFinder(String content, String[] data,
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
		// All five layouts share one finder, so every match gets the same type label.
		Pattern[] patterns = { VAT1, VAT2, VAT3, VAT4, VAT5 };
		return new RegexNameFinder(patterns,
				"finland vat");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder f = getRegexNameFinder();
		// The checksum slots get true and validateChecksum, matching HASCHECKSUMMETHOD.
		PII finalPII = findUsingSpanContextAndChecksum(f, getData(),
				getContent(), scorer, true,
				Optional.of((Function<String, PassType>) this::validateChecksum), true,
				loadFromResource, isFetchWholeContext());
		finalPII.setInfo(getInfoJson());
		return finalPII;
	}

	private PassType validateChecksum(String text) {
		text = text.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");
		// Removing every non-digit also drops the FI prefix, e.g. FI123.456.71 becomes 12345671.
		text = text.replaceAll("[^0-9]", "");
		try {
			// Finnish VAT checksum uses a modulus 11 algorithm:
			// the first seven digits are multiplied by the weights
			// 7 9 10 5 8 4 2 and summed, the sum is taken modulo 11
			// and the remainder is subtracted from 11. The result is
			// the expected eighth digit; a result above 9 counts as 0.

			int[] weights = { 7, 9, 10, 5, 8, 4, 2 };
			// Example: 1234567 gives 7+18+30+20+40+24+14 = 153, 153 % 11 = 10, 11 - 10 = 1, so
			// FI12345671 is TRUE.
			int sum = 0;
			for (int i = 0; i < 7; ++i) {
				int getNumericValue = Character.getNumericValue(text.charAt(i));
				sum += weights[i] * getNumericValue;
			}
			int chk = 11 - (sum % 11);
			// Remainders 0 and 1 give 11 and 10, both folded to 0; e.g. 0112088 sums to 77, 77 %
			// 11 = 0, so the eighth digit must be 0.
			if (chk > 9) {
				chk = 0;
			}
			// Fewer than eight digits makes charAt throw into the catch; digits after the eighth
			// are not checked.
			return chk == Character.getNumericValue(text.charAt(7))
					? PassType.TRUE : PassType.FALSE;
		} catch (Exception e) {
			// Failures are logged and reported as ERROR instead of propagating to the search.
			LOGGER.log(Level.SEVERE,
					"Exception while processing checksum validation."
							+ e.getClass().getSimpleName() + " - "
							+ e.getMessage(), e);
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

	@SuppressWarnings("unchecked")
	public JSONObject getInfoJson() {
		JSONObject obj = new JSONObject();
		obj.put("HasRegexMethod", HASREGEXMETHOD);
		obj.put("HasContextMethod", HASCONTEXTMETHOD);
		obj.put("HasChecksumMethod", HASCHECKSUMMETHOD);
		obj.put("HasDictionary", HASDICTIONARY);
		return obj;
	}


}
