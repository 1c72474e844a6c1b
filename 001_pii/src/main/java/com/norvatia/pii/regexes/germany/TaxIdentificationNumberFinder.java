/*
 * Finds German tax-identification-style numbers with two regular expressions, then checks each
 * candidate with a check-digit routine. findPII delegates to findRegexPII. findRegexPII passes the
 * finder, the fields for data, content, scorer and options, true, and validateChecksum wrapped as
 * a Function to findUsingSpanContextAndChecksum from PIIFinder. validateChecksum returns a
 * PassType of TRUE, FALSE or ERROR. The fields must be set before the search.
 */
package com.norvatia.pii.regexes.germany;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.PassType;
import com.norvatia.pii.exceptions.PIIException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class TaxIdentificationNumberFinder implements PIIFinder {

	/**
	 * Two digits and three groups of three, separated by hyphens, such as 12-345-678-903.
	 */
	private static final Pattern TIN1 = Pattern.compile("\\b\\d{2}[-](\\d{3}[-]){2}\\d{3}\\b");
	/**
	 * The same eleven digits with optional single spaces, so 12 345 678 903 and 12345678903 both
	 * match.
	 */
	private static final Pattern TIN2 = Pattern.compile("\\b\\d{2}[ ]?(\\d{3}[ ]?){2}\\d{3}\\b");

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

	public TaxIdentificationNumberFinder(String content, String[] data, boolean loadFromResource,
			boolean fetchWholeContext, PIIScorer scorer) {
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
		Pattern[] patterns = { TIN1, TIN2 };
		return new RegexNameFinder(patterns, "Germany Tax Identification Number");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder finder = this.getRegexNameFinder();

		// Unlike the finders without a checksum, this call passes true and wraps validateChecksum
		// in an Optional as a Function<String, PassType>.
		PII finalPII = this.findUsingSpanContextAndChecksum(finder, this.getData(), this.getContent(), this.scorer, true,
				Optional.of((Function<String, PassType>) this::validateChecksum), true, loadFromResource,
				this.isFetchWholeContext());

		finalPII.setInfo(this.getInfoJson());

		return finalPII;
	}

	/**
	 * Removes punctuation and whitespace, turns each remaining character into a digit, and runs a
	 * chained mod-10 and mod-11 product over the first ten digits. The resulting check digit is
	 * compared with the eleventh digit.
	 */
	public PassType validateChecksum(final String text) {
		try {
			String text1 = text.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");
			List<Long> values = new ArrayList<>();
			for (char ch : text1.toCharArray()) {
				// A character that is not a digit makes Long.valueOf throw, and the catch turns
				// that into ERROR.
				values.add(Long.valueOf(String.valueOf(ch)));
			}

			// This gives the same value as the loop step with a starting product of 10: (d+10)%10
			// is d, a zero becomes 20, and any other digit is doubled.
			long xFactor = (int) (values.get(0) % 10) == 0 ? 20L : (int) (values.get(0) % 10) * 2L;
			xFactor %= 11;

			// Indexes 1 to 9 feed the chain, and index 10 is the check digit. Fewer than eleven
			// digits throws IndexOutOfBounds, which becomes ERROR, and digits after the eleventh
			// are ignored.
			for (int ind = 1; ind <= 9; ind++) {
				xFactor = (values.get(ind) + xFactor) % 10 == 0 ? 20L : ((values.get(ind) + xFactor) % 10) * 2L;
				xFactor %= 11;
			}
			// Worked example 12345678903: the product chain runs 2, 8, 2, 1, 1, 3, 9, 3, 4, 8, so
			// 11-8 gives 3, which equals the last digit and yields TRUE.
			xFactor = 11L - xFactor == 10L ? 0L : 11L - xFactor;
			return (xFactor == values.get(10)) ? PassType.TRUE : PassType.FALSE;
		} catch (Exception e) {

			LOGGER.log(Level.SEVERE, "Exception while processing checksum validation." + e.getClass().getSimpleName()
					+ " - " + e.getMessage(), e);
			return PassType.ERROR;
		}
	}

	@Override
	public PII findPII() throws PIIException {
		return this.findRegexPII();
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
