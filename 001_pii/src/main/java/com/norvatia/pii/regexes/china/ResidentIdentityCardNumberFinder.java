package com.norvatia.pii.regexes.china;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.PassType;
import com.norvatia.pii.exceptions.PIIException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Optional;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class ResidentIdentityCardNumberFinder implements PIIFinder {

	/**
	 * Matches a six-digit prefix, a four-digit year, a month from 01 to 12 and a day from 01 to
	 * 31, then three digits and a final digit or X. The month and day checks do not prove that the
	 * date exists.
	 */
	private static final Pattern			RESIDENT				= Pattern.compile("\\b\\d{6}\\d{4}(0[1-9]|1[0-2])(0[1-9]|1[0-9]|2[0-9]|30|31)\\d{3}[Xx\\d][.]?\\b");

	private static final boolean			HASREGEXMETHOD			= true;
	private static final boolean			HASCONTEXTMETHOD		= true;
	private static final boolean			HASCHECKSUMMETHOD		= true;
    private static final boolean            HASDICTIONARY           = false;

    private static final Logger 			LOGGER					= Logger.getLogger(ResidentIdentityCardNumberFinder.class.getName());
	private PIIScorer						scorer;

    private String[] data;
    private String content;
    boolean loadFromResource;
    boolean fetchWholeContext;

    /**
     * @param content
     * @param data
     * @param loadFromResource
     * @param fetchWholeContext	
     * @param scorer
     *  @throws PIIException
     */
    public ResidentIdentityCardNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) throws PIIException {
    	setData(data);
		setContent(content);
		this.loadFromResource = loadFromResource;
		setFetchWholeContext(fetchWholeContext);
		setScorer(scorer);
    }

    /**
     * Gets the scorer
     * @return scorer
     */
	public PIIScorer getScorer() {
		return scorer;
	}

	/**
	 * Sets the scorer
	 * @param scorer
	 */
	public void setScorer(PIIScorer scorer) {
		this.scorer = scorer;
	}

	/**
	 * Returns regexNameFinder
	 * @return
	 */
    private RegexNameFinder getRegexNameFinder() {
        Pattern[] patterns = {RESIDENT};
		return new RegexNameFinder(patterns, "china resident identity card number");
    }

    @Override
    public PII findRegexPII() throws PIIException {

		RegexNameFinder finder = getRegexNameFinder();
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, true, Optional.of((Function<String, PassType>) this::validateChecksum), true, loadFromResource, isFetchWholeContext());
        finalPII.setInfo(getInfoJson());
        return finalPII;
    }

    /**
     * Validate checksum
     * @param text
     * @return passType
     */
	public PassType validateChecksum(String text) {
    	// Stripping punctuation and whitespace, then uppercasing, lets a lowercase x compare equal
    	// to 'X' below.
    	text = text.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");
		text = text.toUpperCase();

    	try{
    	//		sum sums up each of the first 17 digits multiplied by each entry of numSeq:
    	//		sum = 7*num0 + 9*num1 + 10*num2 + 5*num3 + 8*num4 + 4*num5 + 2*num6 + 1*num7 + 6*num8 + 3*num9 + 7*num10 + 9*num11 + 10*num12 + 5*num13 + 8*num14 + 4*num15 + 2*num16
		ArrayList<Character> error = new ArrayList<>(Arrays.asList('1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'));
		int[] numSeq = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		// The first 17 characters are the weighted digits. Character 17 is the check character, so
		// the text needs at least 18 characters after stripping.
		for(int i=0; i< 17; i++)
		{
			// A non-digit in the first 17 positions yields a value that is not a valid digit, so
			// such input cannot reliably pass.
			int digit = Character.getNumericValue(text.charAt(i));
			sum += (digit * numSeq[i]);
		}
		int checkDigitIndex = sum % 11;
		// The comparison is on char values, so the check character must be exactly the table
		// entry.
		if( text.charAt(17) == error.get(checkDigitIndex) ) {
			return PassType.TRUE;
		}
	}
    	catch(Exception e) {
            // A short string throws on charAt, and that case is reported as ERROR rather than
            // FALSE.
            LOGGER.log(Level.SEVERE, "Exception while processing checksum validation." + e.getClass().getSimpleName() + " - " + e.getMessage(), e);
            return PassType.ERROR;
    	}
		return PassType.FALSE;
	}

	/**
	 * Gets the data
	 * @return data
	 */
    public String[] getData() {
		return data;
	}

	/**
	 * Sets the data
	 * @param data
	 */
    public void setData(String[] data) {
		this.data = data;
	}

	/**
	 * Gets the content
	 * @return content
	 */
    public String getContent() {
		return content;
	}

	/**
	 * Sets the content
	 * @param content
	 */
    public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Checks if fetch whole context
	 * @return fetchWholeContext
	 */
    public boolean isFetchWholeContext() {
		return fetchWholeContext;
	}

	/**
	 * Sets the fetchWholeContext
	 * @param fetchWholeContext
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

	@Override
	public PII findPII() throws PIIException {
		return findRegexPII();
	}
}
