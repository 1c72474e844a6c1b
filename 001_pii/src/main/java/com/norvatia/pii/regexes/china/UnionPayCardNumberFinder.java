/*
 * Finds unbroken runs of 14 to 19 digits and confirms each candidate with the Luhn check from
 * Apache Commons Validator. The candidates are handed to the inherited
 * findUsingSpanContextAndChecksum method, which also takes the content, data, scorer and flags.
 * The constructor stores those inputs through setters. findPII delegates to findRegexPII, which
 * tags the returned PII with getInfoJson.
 */
package com.norvatia.pii.regexes.china;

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

import org.apache.commons.validator.routines.checkdigit.LuhnCheckDigit;
import org.json.JSONObject;

public class UnionPayCardNumberFinder implements PIIFinder {


    /**
     * No word boundaries or separators are allowed, so only plain digit runs match, and a 14 to 19
     * digit stretch inside a longer run can match as well.
     */
    private static final Pattern	CC= Pattern.compile("\\d{14,19}");
    private static final boolean HASREGEXMETHOD         = true;
    private static final boolean HASCONTEXTMETHOD		= true;
    private static final boolean HASCHECKSUMMETHOD      = true;
    private static final boolean HASDICTIONARY          = false;
	private PIIScorer 						scorer;

    private String[] data;
    private String content;
    boolean loadFromResource;
    boolean fetchWholeContext;
	/**
	 * A single static Luhn instance is used by every finder of this class.
	 */
	private static final LuhnCheckDigit 	LUNHCHECK				= new LuhnCheckDigit();

	private static final Logger 			LOGGER					= Logger.getLogger(UnionPayCardNumberFinder.class.getName());

    /**
     * @param content
     * @param data
     * @param loadFromResource
     * @param fetchWholeContext	
     * @param scorer
     *  @throws PIIException
     */
    public UnionPayCardNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext,PIIScorer scorer) throws PIIException {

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
	 * Gets the regexNameFinder
	 * @return
	 */
    private RegexNameFinder getRegexNameFinder() {
        Pattern[] patterns = {CC};
		return new RegexNameFinder(patterns, "china credit card number");
    }

    @Override
  public PII findRegexPII() throws PIIException {

		RegexNameFinder finder = getRegexNameFinder();
		// validateChecksum is passed as the optional checksum function; the positional true flags
		// are interpreted by findUsingSpanContextAndChecksum.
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
		try {
			text = text.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");
			// Luhn doubles every second digit from the right, subtracts 9 from any result above 9
			// and needs a total divisible by 10; for 4111111111111111 the doubled positions give
			// 7×2+8=22 and the rest 8, total 30, so TRUE.
			boolean unionpay = LUNHCHECK.isValid(text);
			if (unionpay) {
				return PassType.TRUE;
			}
		} catch (Exception e) {
			// Any exception is logged and reported as ERROR, which keeps a failed check distinct
			// from the FALSE of a number that simply fails Luhn.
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

    /**
     * Reports four fixed capability flags; HasDictionary is false, matching the absence of any
     * word list in this class.
     */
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
