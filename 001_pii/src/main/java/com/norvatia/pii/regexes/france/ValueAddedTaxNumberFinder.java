/*
 * Detects French VAT numbers, FR followed by a two-character key and a nine-digit SIREN, using
 * four patterns that differ only in the separator between the digit groups. The matches are handed
 * to the inherited findUsingSpanContextAndChecksum, with validateChecksum as the validator. The
 * checksum removes separators, uppercases the text and compares the key against a modulo-97 value
 * computed from the SIREN. When the text cannot be parsed, it logs the failure and returns
 * PassType.ERROR.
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
 * This class will find Value Added Tax Number in given text by applying regular
 * expressions when instantiated and used along with its calling methods.
 */
public class ValueAddedTaxNumberFinder implements PIIFinder {

	private final static Pattern VAT1 = Pattern.compile("\\b(?i)FR[ -]?[0-9A-Za-z]{2}[.](\\d{3}[.]){2}\\d{3}\\b");
	/**
	 * Same layout with commas between the groups.
	 */
	private final static Pattern VAT2 = Pattern.compile("\\b(?i)FR[ -]?[0-9A-Za-z]{2}[,](\\d{3}[,]){2}\\d{3}\\b");
	/**
	 * Same layout with hyphens between the groups.
	 */
	private final static Pattern VAT3 = Pattern.compile("\\b(?i)FR[ -]?[0-9A-Za-z]{2}[-](\\d{3}[-]){2}\\d{3}\\b");
	/**
	 * Single optional spaces or no separator at all, e.g. FR21 000 000 100 or FR21000000100.
	 */
	private final static Pattern VAT4 = Pattern.compile("\\b(?i)FR[ -]?[0-9A-Za-z]{2}[ ]?(\\d{3}[ ]?){2}\\d{3}\\b");
	private static final boolean HASREGEXMETHOD = true, HASCONTEXTMETHOD = true, HASCHECKSUMMETHOD = true,
			HASDICTIONARY = false;

	private PIIScorer scorer;
	private static final Logger LOGGER = Logger.getLogger(ValueAddedTaxNumberFinder.class.getName());
	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	public ValueAddedTaxNumberFinder(String content, String[] data, boolean loadFromResource,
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
		// Each pattern requires one consistent separator, so a number that mixes dots and commas
		// matches none of them.
		Pattern[] patterns = new Pattern[] { VAT1, VAT2, VAT3, VAT4 };
		return new RegexNameFinder(patterns, "france vat");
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

	// The two key characters after "FR" must equal (12 + 3 * (SIREN mod 97)) mod 97
	private PassType validateChecksum(String text) {
		try {
			// Stripping punctuation also removes the hyphen in FR-, so the key sits at indexes 2
			// and 3 of the cleaned text.
			text = text.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");
			text = text.toUpperCase();

			// The patterns allow a letter in the key, which makes Integer.parseInt throw and
			// yields ERROR.
			String checkDigit = text.substring(2, 4);
			long vatNum = Long.valueOf(text.substring(4));
			// Example: SIREN 100 gives 100 % 97 = 3 and (12 + 9) % 97 = 21, so FR21000000100
			// passes.
			int calcuCheckDig = (12 + 3 * (int) (vatNum % 97)) % 97;
			return calcuCheckDig == Integer.parseInt(checkDigit) ? PassType.TRUE : PassType.FALSE;

		} catch (Exception e) {
			LOGGER.log(Level.SEVERE,
					"Exception while processing checksum validation." + e.getClass().getSimpleName() + " - "
							+ e.getMessage(),
					e);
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
