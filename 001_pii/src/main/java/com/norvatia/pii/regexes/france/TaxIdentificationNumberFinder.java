/*
 * Detects French tax identification numbers with one pattern and validates each hit by passing
 * validateChecksum to the inherited findUsingSpanContextAndChecksum. The checksum strips
 * punctuation and whitespace, reads the first ten digits as a number and compares the trailing
 * digits with it. Any parsing failure is logged and reported as PassType.ERROR. findPII delegates
 * to findRegexPII, which adds the capability flags from getInfoJson.
 */
package com.norvatia.pii.regexes.france;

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
 * This class will find Tax Identification Number in given text by applying
 * regular expressions when instantiated and used along with its calling
 * methods.
 */
public class TaxIdentificationNumberFinder implements PIIFinder {

	/**
	 * Thirteen digits whose first digit is 0 to 3, grouped 2, 2, 3, 3, 3 with optional single
	 * spaces, e.g. 12 34 567 890 066.
	 */
	private static final Pattern TAX = Pattern.compile("\\b[0123]\\d[ ]?\\d{2}[ ]?(\\d{3}[ ]?){2}\\d{3}\\b");
	private static final boolean HASREGEXMETHOD = true, HASCONTEXTMETHOD = true, HASCHECKSUMMETHOD = true,
			HASDICTIONARY = false;

	private PIIScorer scorer;
	/**
	 * Used only to log checksum exceptions at SEVERE level.
	 */
	private static final Logger LOGGER = Logger.getLogger(TaxIdentificationNumberFinder.class.getName());
	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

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
		Pattern[] patterns = new Pattern[] { TAX };
		return new RegexNameFinder(patterns, "france tax number");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder finder = getRegexNameFinder();
		// Unlike the non-checksum finders, this call passes true and the validator reference.
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, true,
				Optional.of((Function<String, PassType>) this::validateChecksum), true, loadFromResource,
				isFetchWholeContext());
		finalPII.setInfo(getInfoJson());
		return finalPII;
	}

	// The last three digits must equal the first ten digits modulo 511
	private PassType validateChecksum(String text) {
		try {
			text = text.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");
			// A long is needed because a ten-digit value can exceed the int range.
			long value = Long.valueOf(text.substring(0, 10));
			// Example: 1234567890 % 511 is 66, so 1234567890066 passes; the remainder is 0 to 510
			// and always fits in three trailing digits.
			int checkDigitCalc = (int) (value % 511);
			// Leading zeros are harmless here: 066 parses to 66.
			int checkDig = Integer.parseInt(text.substring(10));
			return checkDig == checkDigitCalc ? PassType.TRUE : PassType.FALSE;

		} catch (Exception e) {
			LOGGER.log(Level.SEVERE,
					"Exception while processing checksum validation." + e.getClass().getSimpleName() + " - "
							+ e.getMessage(),
					e);
			// Returning ERROR keeps a malformed match distinct from a failed check, which returns
			// FALSE.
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
