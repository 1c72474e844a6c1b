/*
 * Finds Polish identity card numbers, which are three letters followed by six digits. Unlike the
 * pattern-only finders beside it, it passes validateChecksum into findUsingSpanContextAndChecksum,
 * so each candidate can be judged by its check digit. validateChecksum normalises the matched text
 * and uses getLetterValue to check that letters and digits sit in the right positions. It then
 * recomputes the check digit and answers TRUE, FALSE or ERROR as a PassType. getInfoJson reports
 * the checksum capability as true.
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

public class IdentityCardFinder implements PIIFinder{
	/**
	 * The optional group allows a hyphen, a space or nothing between letters and digits, so
	 * "ABS123456", "ABS-123456" and "ABS 123456" all reach the validator.
	 */
	private static final Pattern ID = Pattern.compile("\\b[a-zA-Z]{3}(-| |)?\\d{6}[.]?\\b");
	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = true;
	private static final boolean HASDICTIONARY = false;
	private static final Logger LOGGER = Logger.getLogger(IdentityCardFinder.class.getName());
	
	private PIIScorer scorer;
	private String[] data;
	private String content;
	boolean loadFromResource; 
	boolean fetchWholeContext;
	
	//Ctor for Poland Identity Card Finder.
	public IdentityCardFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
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

	//Constructs Identity Card RegexPII finder out of regex patterns.
	private RegexNameFinder getRegexNameFinder() {
		Pattern[] patterns = { ID };
		
		RegexNameFinder finder = new RegexNameFinder(patterns, "poland id card");
		
		return finder;
	}

	//Detects Identity Card Numbers.
	public PII findRegexPII() throws PIIException{
		RegexNameFinder finder = getRegexNameFinder();

		// true plus a method reference to validateChecksum enable the check-digit step. The cast
		// fixes the Function<String, PassType> target type needed by Optional.of.
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, true, 
				Optional.of((Function<String, PassType>) this::validateChecksum), true, loadFromResource, isFetchWholeContext());

		finalPII.setInfo(getInfoJson());
		
		return finalPII;
	}

	/**
	 * Returns a character's index in the table: digits 0-9 give 0-9, uppercase A-Z give 10-35, and
	 * anything else, including lowercase letters, gives -1. This is why validateChecksum
	 * upper-cases the text first.
	 */
	private int getLetterValue(char x)
	{
		final char[] letterValues = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F', 'G',
				'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
				'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};

		for (int j = 0, max = letterValues.length; j < max; j++)
		{
			if (x == letterValues[j])
			{
				return j;
			}
		}
		return -1;
	}

	//Validates the ID number.
	private PassType validateChecksum(String text) {
		// Whitespace and punctuation are removed so the separator allowed by the regex does not
		// shift character positions.
		text = text.replaceAll("\\s+", "").replaceAll("\\p{Punct}+", "");
		text = text.toUpperCase();
		try {
			// After stripping, exactly three letters and six digits must remain.
			if(text.length() != 9) return PassType.FALSE;
			
			text = text.toUpperCase();
			
			// Values below 10 are digits or unknown characters, so this rejects anything but
			// letters in positions 0-2.
			for(int i = 0; i < 3; i++) {
				if(getLetterValue(text.charAt(i)) < 10) return PassType.FALSE;
			}
			
			// Positions 3-8 must all be digits; position 3 is the check digit compared at the end.
			for(int i = 3; i < 9; i++) {
				if(getLetterValue(text.charAt(i)) < 0 || getLetterValue(text.charAt(i)) > 9) return PassType.FALSE;
			}
			
			// The check digit at position 3 is left out of the sum. Worked example "ABS123456":
			// letters 10, 11 and 28 weighted 7, 3, 1 give 131. Digits 2, 3, 4 at positions 4-6 add
			// 27, and digits 5, 6 at positions 7-8 add 53. The total of 211 mod 10 is 1, which
			// equals the digit at position 3, so the result is TRUE.
			int sum = 7 * (getLetterValue(text.charAt(0))) + 3 * (getLetterValue(text.charAt(1))) + 1 * (getLetterValue(text.charAt(2)));
			sum += 7 * (getLetterValue(text.charAt(4))) + 3 * (getLetterValue(text.charAt(5))) + 1 * (getLetterValue(text.charAt(6)));
			sum += 7 * (getLetterValue(text.charAt(7))) + 3 * (getLetterValue(text.charAt(8)));
			
			sum %= 10;
			
			if(sum != getLetterValue(text.charAt(3))) return PassType.FALSE;
		}
		catch(Exception e) {
			// Any exception inside the try is logged and reported as ERROR, distinct from a FALSE
			// mismatch.
			LOGGER.log(Level.SEVERE, "Exception while processing checksum validation." + e.getClass().getSimpleName() + " - " + e.getMessage(), e);
			return PassType.ERROR;
		}
		return PassType.TRUE;
	}
	
	//Main method for detection of ID numbers.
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
