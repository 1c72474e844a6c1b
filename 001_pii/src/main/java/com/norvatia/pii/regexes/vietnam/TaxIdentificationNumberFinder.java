/*
 * Finds Vietnamese tax identification numbers with a regular expression and checks each candidate
 * with a weighted check digit. findPII delegates to findRegexPII, which wraps the single pattern
 * in an OpenNLP RegexNameFinder. It passes that finder to the PIIFinder method
 * findUsingSpanContextAndChecksum, together with the stored text, tokens, scorer and flags, and
 * validateChecksum as the checksum function. validateChecksum reports TRUE, FALSE or ERROR as a
 * PassType, and the result is tagged with JSON flags describing the methods used.
 */
package com.norvatia.pii.regexes.vietnam;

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

public class TaxIdentificationNumberFinder implements PIIFinder {

	/**
	 * Matches ten digits whose first two are not 00, optionally followed by a comma, dot, hyphen
	 * or space and three more digits. For example, "0100109106" and "0100109106-001" both match.
	 */
	private static final Pattern TIN = Pattern.compile("\\b(0[1-9]|[1-9][0-9])\\d{7}\\d(([,.\\- ])\\d{3})?\\b");

	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = true;
	private static final boolean HASDICTIONARY = false;

	private PIIScorer scorer;
	private String[] data;
	private String content;
	private static final Logger LOGGER = Logger.getLogger(TaxIdentificationNumberFinder.class.getName());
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

	/**
	 * @return the scorer
	 */
	public PIIScorer getScorer() {
		return scorer;
	}

	/**
	 * @param scorer the scorer to set
	 */
	public void setScorer(PIIScorer scorer) {
		this.scorer = scorer;
	}

	private RegexNameFinder getRegexNameFinder() {
		Pattern[] patterns = new Pattern[] { TIN };
		return new RegexNameFinder(patterns, "vietnam tax identification number");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder finder = getRegexNameFinder();
		// The true flag and the method reference supply validateChecksum as the checksum step. The
		// cast gives the method reference its Function<String, PassType> target type.
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, true,
				Optional.of((Function<String, PassType>) this::validateChecksum), true, loadFromResource,
				isFetchWholeContext());
		finalPII.setInfo(getInfoJson());
		return finalPII;
	}

	/**
	 * Strips all punctuation and whitespace, then uses the first ten digits. The first nine are
	 * multiplied by the weights and summed, and the tenth must equal 10 minus that sum modulo 11.
	 * Any suffix beyond ten digits is ignored. Input shorter than ten characters after stripping
	 * makes substring throw, which is logged and yields ERROR.
	 */
	public PassType validateChecksum(String tin) {
		try {
			tin = tin.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");

			// Separating TIN from last part
			String codes = tin.substring(0, 10);

			// Worked example for "0100109106": 0*31+1*29+0*23+0*19+1*17+0*13+9*7+1*5+0*3 = 114.
			// Then 114 mod 11 = 4, so the expected check is 10-4 = 6. That equals the tenth digit,
			// giving TRUE.
			int[] weights = { 31, 29, 23, 19, 17, 13, 7, 5, 3 };
			int checksum = 0;

			// Calculate checksum as per tax id verification algorithm
			for (int i = 0; i < 9; ++i) {
				int digit = Character.getNumericValue(codes.charAt(i));
				checksum += digit * weights[i];
			}

			// Here, the checksum is the remainder of the sum of digits
			// divided by 11. Subtract this from 10 to get the verification
			// code.
			int expectedCheck = 10 - (checksum % 11);

			int actualCheck = Character.getNumericValue(codes.charAt(9));

			return (actualCheck == expectedCheck) ? PassType.TRUE : PassType.FALSE;
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE,
					"Exception while processing checksum validation." + e.getClass().getSimpleName() + " - "
							+ e.getMessage(),
					e);
		}
		// Reached only after an exception, since both TRUE and FALSE are returned inside the try.
		return PassType.ERROR;
	}

	@Override
	public PII findPII() throws PIIException {
		return findRegexPII();
	}

	/**
	 * @return the data
	 */
	public String[] getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(String[] data) {
		this.data = data;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return the fetchWholeContext
	 */
	public boolean isFetchWholeContext() {
		return fetchWholeContext;
	}

	/**
	 * @param fetchWholeContext the fetchWholeContext to set
	 */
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
