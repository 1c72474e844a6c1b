/*
 * Finds Bulgarian VAT numbers, written as "BG" plus nine or ten digits, either grouped by a
 * separator or contiguous. Five regexes feed one RegexNameFinder. findRegexPII hands that finder,
 * the stored content, tokens, scorer and flags, and validateChecksum to the inherited
 * findUsingSpanContextAndChecksum, then sets the capability JSON on the result. validateChecksum
 * picks one of two weighting schemes by the digit count of the match. findPII only delegates to
 * findRegexPII.
 */
package com.norvatia.pii.regexes.bulgaria;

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
import java.util.stream.IntStream;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class ValueAddedTaxNumberFinder implements PIIFinder {

	/**
	 * VAT1 to VAT4 share one shape and differ only in the separator between groups: dot, comma,
	 * hyphen or space. The last group takes three or four digits, so both nine- and ten-digit
	 * numbers are covered. CASE_INSENSITIVE also accepts "bg".
	 */
	private static final Pattern VAT1 = Pattern
			.compile("\\bBG[ -]?\\d{3}[.]\\d{3}[.]\\d{3,4}\\b", Pattern.CASE_INSENSITIVE);
	private static final Pattern VAT2 = Pattern
			.compile("\\bBG[ -]?\\d{3}[,]\\d{3}[,]\\d{3,4}\\b", Pattern.CASE_INSENSITIVE);
	private static final Pattern VAT3 = Pattern
			.compile("\\bBG[ -]?\\d{3}[-]\\d{3}[-]\\d{3,4}\\b", Pattern.CASE_INSENSITIVE);
	private static final Pattern VAT4 = Pattern
			.compile("\\bBG[ -]?\\d{3}[ ]\\d{3}[ ]\\d{3,4}\\b", Pattern.CASE_INSENSITIVE);
	/**
	 * Ungrouped form; for example "BG-175074752" and "bg1750747520" both match.
	 */
	private static final Pattern VAT5 = Pattern
			.compile("\\bBG[ -]?\\d{9,10}\\b", Pattern.CASE_INSENSITIVE);
	
	// Constants for PII information methods
	private static final boolean HAS_REGEX_METHOD = true;
	private static final boolean HAS_CONTEXT_METHOD = true;
	private static final boolean HAS_CHECKSUM_METHOD = true;
	private static final boolean HAS_DICTIONARY = false;

	private static final Logger LOGGER = Logger.getLogger(ValueAddedTaxNumberFinder.class.getName());

	private PIIScorer scorer;
	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	public ValueAddedTaxNumberFinder(String content, String[] arrayString, boolean loadFromResource,
			boolean fetchWholeContext, PIIScorer piiScorer) {
		this.setData(arrayString);
		this.setContent(content);
		this.loadFromResource = loadFromResource;
		this.setFetchWholeContext(fetchWholeContext);
		this.setScorer(piiScorer);
	}

	public PIIScorer getScorer() {
		return scorer;
	}

	public void setScorer(PIIScorer scorer) {
		this.scorer = scorer;
	}

	private RegexNameFinder getRegexNameFinder() {
		// All five patterns go into one finder, so every form is searched together under a single
		// type label.
		Pattern[] vatPatterns = { VAT1, VAT2, VAT3, VAT4, VAT5 };
		
		RegexNameFinder finder = new RegexNameFinder(vatPatterns, "bulgaria vat");
		return finder;
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder finder = getRegexNameFinder();
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, true,
				Optional.of((Function<String, PassType>) this::validateChecksum), true, loadFromResource,
				isFetchWholeContext());
		finalPII.setInfo(getInfoJson());
		return finalPII;
	}

	private PassType validateChecksum(String regex) {
		try {
			regex = regex.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");
			// Also removes the "BG" prefix, leaving only digits: "bg 175.074.752" becomes
			// "175074752".
			regex = regex.replaceAll("[^0-9]", "");
			// Everything before the last digit is checked against the last digit; an empty digit
			// string makes substring throw and yields ERROR.
			String vat = regex.substring(0, regex.length() - 1);
			int checkdigit = Integer.parseInt(regex.substring(regex.length() - 1));
			int checksum;

			// The nine-digit form uses weights 1 to 8. For 175074752 the products sum to 178, 178
			// % 11 = 2, and the last digit 2 gives TRUE.
			if (vat.length() == 8) {
				checksum = IntStream.range(0, 8)
						.map(i -> (i + 1) * (vat.charAt(i) - '0'))
						.sum() % 11;
				// A remainder of 10 triggers a second pass with weights 3 to 10. If that also
				// gives 10, the % 10 below turns it into 0.
				if (checksum == 10) {
					checksum = IntStream.range(0, 8)
							.map(i -> (i + 3) * (vat.charAt(i) - '0'))
							.sum() % 11;
				}
				checksum = checksum % 10;
			} else {
				// The ten-digit form uses the same weights as the civil number check over the
				// first nine digits. Only those nine are read even if vat were longer.
				int[] weights = { 2, 4, 8, 5, 10, 9, 7, 3, 6 };
				checksum = IntStream.range(0, 9)
						.map(i -> weights[i] * (vat.charAt(i) - '0'))
						.sum() % 11;
				checksum = checksum % 10;
			}

			return (checksum == checkdigit) ? PassType.TRUE : PassType.FALSE;
		} catch (Exception e) {
			// Parsing or indexing failures are logged and reported as ERROR so the caller can tell
			// them apart from a checksum mismatch.
			LOGGER.log(Level.SEVERE, "Exception while processing checksum validation." + e.getClass().getSimpleName()
					+ " - " + e.getMessage(), e);
			return PassType.ERROR; // Return PassType Error if due to some reason error occur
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
		JSONObject obj = new JSONObject();
		obj.put("HasRegexMethod", HAS_REGEX_METHOD);
		obj.put("HasContextMethod", HAS_CONTEXT_METHOD);
		obj.put("HasChecksumMethod", HAS_CHECKSUM_METHOD);
		obj.put("HasDictionary", HAS_DICTIONARY);
		return obj;
	}
}
