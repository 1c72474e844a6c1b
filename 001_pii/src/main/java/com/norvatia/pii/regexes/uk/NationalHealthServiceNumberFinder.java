/*
 * Finds ten-digit UK health service numbers written as 3-3-4 digit groups and confirms each
 * candidate with a modulus 11 check digit. findPII delegates to findRegexPII. findRegexPII wraps
 * the three patterns in an OpenNLP RegexNameFinder and passes validateChecksum, as a Function from
 * matched text to PassType, to the inherited findUsingSpanContextAndChecksum along with the
 * content, data, scorer and flags. validateChecksum returns TRUE or FALSE, or ERROR when the text
 * cannot be parsed. The returned PII carries getInfoJson, which here reports a checksum method.
 */
package com.norvatia.pii.regexes.uk;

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

public class NationalHealthServiceNumberFinder implements PIIFinder{
	private static final Pattern HEALTHSERVICE1 = Pattern.compile("\\b\\d{3}[-]\\d{3}[-]\\d{4}[.]?\\b");
	private static final Pattern HEALTHSERVICE2 = Pattern.compile("\\b\\d{3}[\\.]\\d{3}[\\.]\\d{4}[.]?\\b");
	/**
	 * Because the spaces are optional, this pattern also matches a bare run of ten digits such as
	 * 4010232137, or mixed spacing such as 401 0232137. The dash and dot patterns above need both
	 * separators to be that same character, so 401-023.2137 matches none of the three.
	 */
	private static final Pattern HEALTHSERVICE3 = Pattern.compile("\\b\\d{3}[ ]?\\d{3}[ ]?\\d{4}[.]?\\b");
	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = true;
	private static final boolean HASDICTIONARY = false;
	private static final Logger LOGGER = Logger.getLogger(NationalHealthServiceNumberFinder.class.getName());
	private PIIScorer scorer;
	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;
	
	public NationalHealthServiceNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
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
		Pattern[] patterns = {HEALTHSERVICE1, HEALTHSERVICE2, HEALTHSERVICE3};
		return new RegexNameFinder(patterns, "hs");
	}
	
	
	@Override
	public PII findRegexPII() throws PIIException  {
		final RegexNameFinder finder = getRegexNameFinder();
		// The cast gives the method reference the Function<String, PassType> type that the
		// Optional holds. Here true is passed in the position where the other finders pass false,
		// alongside the checksum function.
		final PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, true, Optional.of((Function<String, PassType>) this::validateChecksum), true , loadFromResource, isFetchWholeContext());
		finalPII.setInfo(getInfoJson());
		return finalPII;
	}
  
	// Modulus 11 check: weights 10 down to 2 over the first nine digits, tenth digit is the check digit
	private PassType validateChecksum(String text) {
    // Every failure inside the try is turned into an ERROR result rather than an exception, so the
    // caller always receives a PassType.
    try {
      // Removing whitespace and punctuation reduces any regex match, including one ending in a
      // full stop, to its ten bare digits, so that the fixed indexes 0 to 9 below line up.
      text = text.replaceAll("\\s+", "").replaceAll("\\p{Punct}+", "");
      int digit1 = Integer.parseInt(String.valueOf(text.charAt(0))) * 10,
          digit2 = Integer.parseInt(String.valueOf(text.charAt(1))) * 9,
          digit3 = Integer.parseInt(String.valueOf(text.charAt(2))) * 8,
          digit4 = Integer.parseInt(String.valueOf(text.charAt(3))) * 7,	 
          digit5 = Integer.parseInt(String.valueOf(text.charAt(4))) * 6,	 
          digit6 = Integer.parseInt(String.valueOf(text.charAt(5))) * 5,
          digit7 = Integer.parseInt(String.valueOf(text.charAt(6))) * 4,
          digit8 = Integer.parseInt(String.valueOf(text.charAt(7))) * 3,
          digit9 = Integer.parseInt(String.valueOf(text.charAt(8))) * 2;
      // Worked case: 4010232137 gives 40+0+8+0+12+15+8+3+6 = 92. Then 92 % 11 = 4 and 11 - 4 = 7,
      // which equals the tenth digit, so the result is TRUE.
      int checkDigit = digit1+digit2+digit3+digit4+digit5+digit6+digit7+digit8+digit9;      
      checkDigit = (11 - (checkDigit % 11));
      // A remainder of 0 gives 11, which is mapped to 0. A remainder of 1 gives 10, which no
      // single digit can equal, so 1234567890 through 1234567899 (weighted sum 210) all return
      // FALSE.
      if (checkDigit == 11) {
        checkDigit = 0;
      }
      final boolean isValid = Integer.parseInt(String.valueOf(text.charAt(9))) == checkDigit;
      return isValid ? PassType.TRUE : PassType.FALSE;
    } catch (Exception e) {
      LOGGER.log(Level.SEVERE,"Exception while processing checksum validation." + e.getClass().getSimpleName() + " - "+ e.getMessage(), e);
    }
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
		final JSONObject json = new JSONObject();
		json.put("HasRegexMethod", HASREGEXMETHOD);
		json.put("HasContextMethod", HASCONTEXTMETHOD);
		json.put("HasChecksumMethod", HASCHECKSUMMETHOD);
		json.put("HasDictionary", HASDICTIONARY);
		return json;
	}
}
