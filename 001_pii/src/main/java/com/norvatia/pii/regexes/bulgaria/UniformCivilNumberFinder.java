/*
 * Finds Bulgarian uniform civil numbers, which are ten digits with an embedded month and day. A
 * regex screens candidates and validateChecksum confirms the last digit. findRegexPII builds a
 * RegexNameFinder for the pattern. It passes the finder, the stored content, tokens, scorer and
 * flags, plus validateChecksum wrapped in an Optional, to the inherited
 * findUsingSpanContextAndChecksum. The capability JSON is then set on the resulting PII. findPII
 * is an alias for findRegexPII.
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

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class UniformCivilNumberFinder implements PIIFinder {

	/**
	 * Layout: two free digits, then a month field of 01–12, 21–32 or 41–52, then a day of 01–31,
	 * then four digits. For example, "7523169263" passes, with month field 23 and day 16, while
	 * "7513169263" fails because 13 is not an allowed month.
	 */
	private static final Pattern UCN = Pattern
			.compile("\\b[0-9]{2}"
					+ "(?:0[1-9]|1[0-2]|2[1-9]|3[0-2]|4[1-9]|5[0-2])"
					+ "(?:0[1-9]|[1-2][0-9]|3[0-1])"
					+ "[0-9]{4}\\b");
	
	// Constants for PII information methods
	private static final boolean HAS_REGEX_METHOD = true;
	private static final boolean HAS_CONTEXT_METHOD = true;
	private static final boolean HAS_CHECKSUM_METHOD = true;
	private static final boolean HAS_DICTIONARY = false;

	private static final Logger LOGGER = Logger.getLogger(UniformCivilNumberFinder.class.getName());

	private PIIScorer scorer;
	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	public UniformCivilNumberFinder(String content, String[] arrayString, boolean loadFromResource,
			boolean fetchWholeContext, PIIScorer piiScorer) throws PIIException {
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
		Pattern[] ucnPatterns = { UCN };
		RegexNameFinder finder = new RegexNameFinder(ucnPatterns, "Bulgaria Uniform Civil Number");
		return finder;
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder finder = getRegexNameFinder();
		// Unlike the checksum-less finders, this one passes true and the validator. The cast gives
		// the method reference a concrete Function type for Optional.of.
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, true,
				Optional.of((Function<String, PassType>) this::validateChecksum), true, loadFromResource,
				isFetchWholeContext());
		finalPII.setInfo(getInfoJson());
		return finalPII;
	}

	/**
	 * Returns TRUE when the tenth digit equals the weighted checksum of the first nine, FALSE when
	 * it differs, and ERROR on any exception.
	 */
	private PassType validateChecksum(String regex) {
		try {
			// Strips punctuation and whitespace so a match such as "752316-9263" becomes
			// "7523169263" before indexing by position.
			regex = regex.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");
			int checksum = 0;

			int[] weights = { 2, 4, 8, 5, 10, 9, 7, 3, 6 };

			// Multiply weights by each respective digit in UCN
			for(int i=0; i<9; i++){
				// For 7523169263 the products are 14, 20, 16, 15, 10, 54, 63, 6 and 36, which sum
				// to 234.
				checksum += weights[i] * Integer.parseInt(String.valueOf(regex.charAt(i)));
			}

			// Modulus; a remainder of 10 maps to check digit 0
			checksum = checksum % 11 % 10;

			if (checksum == Integer.parseInt(String.valueOf(regex.charAt(9)))) {
				return PassType.TRUE;
			} else {
				return PassType.FALSE;
			}

		} catch (Exception e) {
			// Input shorter than ten characters or containing a non-digit lands here via charAt or
			// parseInt and yields ERROR rather than FALSE.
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
