/*
 * Detects French social security numbers with two patterns and checks each match with a modulo-97
 * key, passing validateChecksum as the validator to the inherited findUsingSpanContextAndChecksum.
 * validateChecksum strips punctuation and whitespace, splits the digits after position thirteen
 * from those before it, and compares them. Any parsing failure is logged and returned as
 * PassType.ERROR. findPII delegates to findRegexPII, which attaches the capability flags.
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
 * This class will find Social Security Number in given text by applying regular
 * expressions when instantiated and used along with its calling methods.
 * 
 */
public class SocialSecurityNumberFinder implements PIIFinder {

	/**
	 * Thirteen digits, an optional space, then the two-digit key, with an optional trailing dot.
	 */
	private static final Pattern SSN = Pattern.compile("\\b\\d{13}[ ]?\\d{2}[.]?\\b");
	/**
	 * The same fifteen digits grouped 1, 2, 2, 2, 3, 3, 2 with optional single spaces, e.g. 1 84
	 * 12 75 123 456 78.
	 */
	private static final Pattern SSN1 = Pattern.compile("\\b\\d[ ]?(\\d{2}[ ]?){3}(\\d{3}[ ]?){2}\\d{2}\\b");
	private static final boolean HASREGEXMETHOD = true, HASCONTEXTMETHOD = true, HASCHECKSUMMETHOD = true,
			HASDICTIONARY = false;
	private PIIScorer scorer;
	private static final Logger LOGGER = Logger.getLogger(SocialSecurityNumberFinder.class.getName());
	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	public SocialSecurityNumberFinder(String content, String[] data, boolean loadFromResource,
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
		Pattern[] patterns = new Pattern[] { SSN, SSN1 };
		return new RegexNameFinder(patterns, "ssn");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder finder = getRegexNameFinder();
		// Unlike the non-checksum finders in this package, this call passes true and a validator
		// reference.
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, true,
				Optional.of((Function<String, PassType>) this::validateChecksum), true, loadFromResource,
				isFetchWholeContext());
		finalPII.setInfo(getInfoJson());
		return finalPII;
	}

	// The key is 97 minus the first 13 digits modulo 97
	private PassType validateChecksum(String text) {
		try {
			// Removes dots and spaces, so a spaced or dotted match becomes fifteen bare digits
			// before slicing.
			text = text.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");
			// Text of thirteen characters or fewer throws here and ends as ERROR.
			int value = Integer.parseInt(text.substring(13));
			long num = Long.parseLong(text.substring(0, 13));

			int checkDigitCalc = (int) (num % 97);
			// Example: for the first digits 1000000000000, num % 97 is 50 and the key is 47; a
			// remainder of 0 gives key 97.
			int checkDig = (97 - checkDigitCalc);

			return checkDig == value ? PassType.TRUE : PassType.FALSE;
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
