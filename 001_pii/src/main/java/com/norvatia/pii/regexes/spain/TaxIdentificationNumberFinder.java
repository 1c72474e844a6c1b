/*
 * Detects Spanish tax identification numbers that are all digits or start with one of the letters
 * L, K, X, Y, Z or M, and validates their control character with the modulo-23 letter table. The
 * three patterns differ only in their separators: hyphens, spaces or none. findRegexPII builds the
 * RegexNameFinder and passes it, with the stored data, content, scorer, flags and
 * validateChecksum, to the PIIFinder default method findUsingSpanContextAndChecksum. It then
 * attaches the getInfoJson flags. findPII delegates to findRegexPII.
 */
package com.norvatia.pii.regexes.spain;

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
 * Tax Identification Number Finder
 * Nationality: Spanish (ES)
 *
 */
public class TaxIdentificationNumberFinder implements PIIFinder {

	/**
	 * A leading letter from the set or a digit, seven digits, and a final letter or digit, with
	 * the parts joined by hyphens; the leading letter class is upper case only, while the control
	 * may be either case.
	 */
	private static final Pattern TIN1 = Pattern.compile("\\b([LKXYZM\\d][-]\\d{7}[-][A-Za-z0-9])\\b");
	private static final Pattern TIN2 = Pattern.compile("\\b([LKXYZM\\d][ ]\\d{7}[ ][A-Za-z0-9])\\b");
	private static final Pattern TIN3 = Pattern.compile("\\b([LKXYZM\\d]\\d{7}[A-Za-z0-9])\\b");

	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = true;
	private static final boolean HASDICTIONARY = false;

	private PIIScorer scorer;
	private static final Logger LOGGER = Logger.getLogger(TaxIdentificationNumberFinder.class.getName());

	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	public TaxIdentificationNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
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

	private RegexNameFinder getRegexNameFinder(){
		Pattern[] patterns = {TIN1, TIN2, TIN3};
		return new RegexNameFinder(patterns, "tin");
	}

	@Override
	public PII findRegexPII() throws PIIException {
	    RegexNameFinder finder = getRegexNameFinder();

	    PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, true, Optional.of((Function<String, PassType>) this::validateChecksum), true, loadFromResource, isFetchWholeContext());
	    finalPII.setInfo(getInfoJson());

	    return finalPII;
	}

	  private PassType validateChecksum(String text) {
			try {
				text = text.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");
				// Upper-casing lets a lowercase control letter match the table below.
				text = text.toUpperCase();

				Character[] controlLetters = {'T', 'R', 'W', 'A', 'G', 'M', 'Y', 'F', 'P', 'D', 'X', 'B', 'N', 'J', 'Z', 'S', 'Q', 'V', 'H', 'L', 'C', 'K', 'E'};
				Character leadingChar = text.charAt(0);

				// temp keeps the full nine-character code, so the control character at index 8 can
				// still be read after text is cut to the seven middle digits.
				String temp = text;

				text = text.substring(1, 8);

				// Y and Z stand for 1 and 2, a leading digit is kept, other letters count as 0
				if (leadingChar == 'Y') { text = "1" + text;}
				else if (leadingChar == 'Z') { text = "2" + text;}
				else if (Character.isDigit(leadingChar)) { text = leadingChar + text;}
				else text = "0" + text;

				// The rebuilt eight-digit string fits in an int; e.g. X1234567L becomes 01234567,
				// and 1234567 % 23 = 19, which indexes L, so it returns TRUE.
				int checkSum = Integer.parseInt(text) % 23;

				// A digit in the control position never equals a table letter and gives FALSE;
				// text shorter than nine characters throws and gives ERROR.
				return (temp.charAt(8) == controlLetters[checkSum]) ? PassType.TRUE : PassType.FALSE;

			} catch (Exception e) {
				LOGGER.log(Level.SEVERE,  "Exception while processing checksum validation." +  e.getClass()
						.getSimpleName() + " - " + e.getMessage(), e);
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
