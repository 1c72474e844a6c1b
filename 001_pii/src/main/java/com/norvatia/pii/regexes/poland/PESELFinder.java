/*
 * Finds Polish PESEL numbers: eleven-digit candidates found by a regular expression in an OpenNLP
 * RegexNameFinder. Each candidate is checked by validateChecksum, which findRegexPII hands to
 * findUsingSpanContextAndChecksum together with the stored data, content, scorer and flags.
 * validateChecksum returns TRUE, FALSE or ERROR. The resulting PII is tagged with getInfoJson's
 * flags, whose checksum entry is true.
 */
package com.norvatia.pii.regexes.poland;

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

public class PESELFinder implements PIIFinder{
	/**
	 * Eleven unbroken digits, optionally followed by a period.
	 */
	private static final Pattern PESEL = Pattern.compile("\\b\\d{11}[.]?\\b");

	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = true;
	private static final boolean HASDICTIONARY = false;
	private static final Logger LOGGER = Logger.getLogger(PESELFinder.class.getName());
	
	private PIIScorer scorer;
	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	//Ctor for PESELFinder.
	public PESELFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
		setData(data);
		setContent(content);
		// loadFromResource has no setter, so it is fixed at construction.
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

	//Constructs PESEL RegexPII finder out of regex patterns.
	private RegexNameFinder getRegexNameFinder() {
		Pattern[] patterns = { PESEL };

		RegexNameFinder finder = new RegexNameFinder(patterns, "poland - pesel");

		return finder;
	}

	//Detects PESEL numbers.
	public PII findRegexPII() throws PIIException{
		RegexNameFinder finder = getRegexNameFinder();

		// The validator is passed as a Function via a method reference; the cast gives Optional.of
		// its target type.
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, true,
				Optional.of((Function<String, PassType>) this::validateChecksum), true, loadFromResource, isFetchWholeContext());

		finalPII.setInfo(getInfoJson());
		
		return finalPII;
	}

	//Validates the PESEL.
	public PassType validateChecksum(String text) {
		try {
			// Punctuation, such as a period taken in by the match, is stripped before positions
			// are read.
			text = text.replaceAll("\\p{Punct}+","").replaceAll("\\s+", "");
			
			// The ten weights apply to the first ten digits; the eleventh digit is the check
			// digit.
			int[] weights = {1, 3, 7, 9, 1, 3, 7, 9, 1, 3};
			int checkSum = 0;
			
			for(int ind = 0; ind < weights.length; ind++)
				checkSum += Character.getNumericValue(text.charAt(ind)) * weights[ind];

			// Example "12345678903": the weighted sum is 217, 217 mod 10 is 7, and 10 - 7 gives 3,
			// which equals the last digit, so the result is TRUE. The outer mod turns a remainder
			// of 0 into 0 rather than 10.
			checkSum = (10 - (checkSum % 10)) % 10;
			
			return ((checkSum == Character.getNumericValue(text.charAt(10))) ? PassType.TRUE : PassType.FALSE);
		}
		catch(Exception e) {
			LOGGER.log(Level.SEVERE, "Exception while processing checksum validation." + e.getClass().getSimpleName() + " - " 
					+ e.getMessage(), e);
			return PassType.ERROR;
		}
	}
	
	//Main method for detection of Polish PESEL numbers.
	public PII findPII() throws PIIException{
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
