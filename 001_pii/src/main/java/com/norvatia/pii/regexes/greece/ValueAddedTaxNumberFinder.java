package com.norvatia.pii.regexes.greece;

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
 * Class to find VAT numbers.
 */
public class ValueAddedTaxNumberFinder implements PIIFinder {
	

	/**
	 * The VAT patterns: EL or GR prefix followed by nine digits, optionally
	 * grouped by three.
	 */
	private static final Pattern VAT1 = Pattern.compile("\\b(?:EL|GR)[ -]?(\\d{3}[.]){2}\\d{3}\\b", Pattern.CASE_INSENSITIVE);	
	/**
	 * The five patterns differ only in the separator used between the digit groups: dot, comma,
	 * hyphen, space, or none in VAT5.
	 */
	private static final Pattern VAT2 = Pattern.compile("\\b(?:EL|GR)[ -]?(\\d{3}[,]){2}\\d{3}\\b", Pattern.CASE_INSENSITIVE);	
	private static final Pattern VAT3 = Pattern.compile("\\b(?:EL|GR)[ -]?(\\d{3}[-]){2}\\d{3}\\b", Pattern.CASE_INSENSITIVE);	
	private static final Pattern VAT4 = Pattern.compile("\\b(?:EL|GR)[ -]?(\\d{3}[ ]){2}\\d{3}\\b", Pattern.CASE_INSENSITIVE);	
	/**
	 * EL or GR is matched case-insensitively, with an optional space or hyphen after the prefix.
	 */
	private static final Pattern VAT5 = Pattern.compile("\\b(?:EL|GR)[ -]?\\d{9}\\b", Pattern.CASE_INSENSITIVE);


	/**
	 * Constant for whether it has regex method or not.
	 */
	private static final boolean HASREGEXMETHOD = true;

	/**
	 * Constant for whether it has context method or not.
	 */
	private static final boolean HASCONTEXTMETHOD = true;

	/**
	 * Constant for whether it has checksum method or not.
	 */
	private static final boolean HASCHECKSUMMETHOD = true;

	/**
	 * Constant for whether it has dictionary or not.
	 */
	private static final boolean HASDICTIONARY = false;

	/**
	 * The Constant LOGGER.
	 */
	private static final Logger LOGGER = Logger.getLogger(ValueAddedTaxNumberFinder.class.getName());

	/**
	 * Scorer
	 */
	private PIIScorer scorer;

	/**
	 * Data used for use for NER.
	 */
	private String[] data;
	/**
	 * Text content to find PII from.
	 */
	private String content;

	/**
	 * To load from resource or not. If true, content reference will be passed as
	 * null. Text retrieval will be done in the Tokenize Context Generator class.
	 */
	boolean loadFromResource;

	/**
	 * Flag is added to specify if full text or few sentences are passed as context
	 */
	boolean fetchWholeContext;
	
	

	/**
	 * Constructor to initiate the class variable
	 * 
	 * @param content --text to search from
	 * @param data --array of string of "GreeceTAX"
	 * @param loadFromResource --true to load Text from the resource
	 */

	public ValueAddedTaxNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext,
			PIIScorer scorer) {
		setData(data);
		setContent(content);
		this.loadFromResource = loadFromResource;
		setFetchWholeContext(fetchWholeContext);
		setScorer(scorer);
	}

	/**
	 * Returns the scorer.
	 * 
	 * @return the score
	 */
	public PIIScorer getScorer() {
		return scorer;
	}

	/**
	 * Sets the score.
	 * 
	 * @param scorer the new score
	 */
	public void setScorer(PIIScorer scorer) {
		this.scorer = scorer;
	}

	/**
	 * Method to return a regex name finder for VAT numbers.
	 * 
	 * @return regex name finder.
	 */
	private RegexNameFinder getRegexNameFinder()
	{
		// All five forms go into one finder under one label, so any grouping style is reported the
		// same way.
		final Pattern[] patterns = new Pattern[] { VAT1, VAT2, VAT3, VAT4, VAT5 };
		return new RegexNameFinder(patterns, "greece vat");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder finder = getRegexNameFinder();
		// The checksum flag is true and validateChecksum is supplied, so every regex match is also
		// checked against the check-digit rule below.
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, true,
				Optional.of((Function<String, PassType>) this::validateChecksum), true, loadFromResource,
				isFetchWholeContext());
		finalPII.setInfo(getInfoJson());
		return finalPII;
	}
	
	/**
	 * Method to validate the check sum for the Sting VAT.
	 * 
	 * @param content --VAT Number
	 * @return PassType --TRUE,FALSE,ERROR
	 */
	private PassType validateChecksum(String content) {
		// Separators are stripped first; the line below then drops every non-digit, including the
		// EL or GR prefix, leaving the nine digits.
		content = content.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", ""); 

		// Remove non-digits
		String sDigits = content.replaceAll("[^0-9]", "");
		try
	         {
	            // Nine digits are read by index; a shorter string throws
	            // StringIndexOutOfBoundsException, which is caught and returned as ERROR.
	            int[] digits = new int[9];																// digits part
	            for (int i=0; i<9; i++)
	            { digits[i] = Character.getNumericValue(sDigits.charAt(i)); }
	            
	            // The first eight digits are weighted by powers of two, 256 down to 2, and the sum
	            // is taken mod 11. For 12345678: 256+256+192+128+80+48+28+16 = 1004, and 1004 mod
	            // 11 = 3.
	            int r = (256*digits[0] + 128*digits[1] + 64*digits[2] + 32*digits[3] + 16*digits[4] + 8*digits[5] + 4*digits[6] + 2*digits[7]) % 11;
	            // A remainder of 10 becomes check digit 0, so the check digit always fits in one
	            // digit; with the example above the check digit is 3.
	            int check = r % 10;
	            
	             // Only the ninth digit is compared; digits beyond nine are ignored.
	             if((digits[8] == check))  
	 	        {
	             	return PassType.TRUE;
	 	        }
	 	        else 
	 	        {
	 	        	return PassType.FALSE;
	 	        }
            	       
	    } 
		catch(Exception e)
		{
			// Any exception, such as too few digits, gives ERROR instead of FALSE.
			LOGGER.log(Level.SEVERE, "Exception while processing checksum validation." + e.getClass().getSimpleName() + " - " + e.getMessage(), e);
			return PassType.ERROR;
		}
	}

	
	@Override
	public PII findPII() throws PIIException {
		return this.findRegexPII();
	}

	/**
	 * Returns the data to be used for NER.
	 *
	 * @return the data
	 */
	public String[] getData() {
		return data;
	}

	/**
	 * Sets the data.
	 *
	 * @param data the new data
	 */
	public void setData(String[] data) {
		this.data = data;
	}

	/**
	 * Returns the text content.
	 *
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * Sets the content.
	 *
	 * @param content the new content
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Checks if is fetch whole context.
	 *
	 * @return true, if is fetch whole context
	 */
	public boolean isFetchWholeContext() {
		return fetchWholeContext;
	}

	/**
	 * Sets the fetch whole context.
	 *
	 * @param fetchWholeContext the new fetch whole context
	 */
	public void setFetchWholeContext(boolean fetchWholeContext) {
		this.fetchWholeContext = fetchWholeContext;
	}

	/**
	 * Returns the JSONObject info of the class.
	 *
	 * @return JSONObject info
	 */
	public JSONObject getInfoJson() {
		JSONObject j = new JSONObject();
		// These keys and values must match the HAS* constants, which report that this finder uses
		// regex, context and checksum.
		j.put("HasRegexMethod", HASREGEXMETHOD);
		j.put("HasContextMethod", HASCONTEXTMETHOD);
		j.put("HasChecksumMethod", HASCHECKSUMMETHOD);
		j.put("HasDictionary", HASDICTIONARY);
		return j;
	}


}
