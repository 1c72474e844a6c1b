/*
 * Detects Spanish national identity document numbers: a regex finds eight digits plus a letter,
 * and validateChecksum checks the letter against the number modulo 23. findRegexPII builds a fresh
 * RegexNameFinder on each call. It passes the finder, with the stored data, content, scorer, flags
 * and the checksum function, to the PIIFinder default method findUsingSpanContextAndChecksum, then
 * attaches the getInfoJson flags to the result. findPII simply delegates to findRegexPII.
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

public class NationalIdentityDocumentFinder implements PIIFinder{

	  /**
	   * Eight digits, an optional space or hyphen, then one letter of either case; the letter is
	   * upper-cased before the checksum compares it.
	   */
	  private static final Pattern DNI = Pattern.compile("\\b\\d{8}[ -]?[a-zA-Z]\\b");

	  private static final boolean HASREGEXMETHOD = true;
	  private static final boolean HASCONTEXTMETHOD = true;
	  private static final boolean HASCHECKSUMMETHOD = true;
	  private static final boolean HASDICTIONARY = false;

	  private PIIScorer scorer;
	  private static final Logger LOGGER = Logger.getLogger(NationalIdentityDocumentFinder.class.getName());

	  private String[] data;
	  private String content;
	  boolean loadFromResource;
	  boolean fetchWholeContext;

	  public NationalIdentityDocumentFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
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
		  Pattern[] patterns = {DNI};
		  return new RegexNameFinder(patterns, "dni");
	  }

	  @Override
	  public PII findRegexPII() throws PIIException {
	    RegexNameFinder finder = getRegexNameFinder();

	    // The method reference is cast to Function<String, PassType> so it can be wrapped in the
	    // Optional that the shared routine takes.
	    PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, true, Optional.of((Function<String, PassType>) this::validateChecksum), true, loadFromResource, isFetchWholeContext());
	    finalPII.setInfo(getInfoJson());

	    return finalPII;
	  }

	  private PassType validateChecksum(String text) {
	    try {
	      // Removes the hyphen or space the pattern allows, so the eight digits sit at indices 0
	      // to 7 and the letter at index 8.
	      text = text.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");
	      // Eight digits always fit in an int; text shorter than nine characters, or non-digits
	      // here, throw and end in ERROR.
	      int number = Integer.parseInt(text.substring(0, 8));
	      char checkDig = Character.toUpperCase(text.charAt(8));

	      int checkSum = number % 23;

	      // The remainder, 0 to 22, indexes this 23-letter table; e.g. 12345678 % 23 = 14, which
	      // gives Z, so 12345678-z returns TRUE.
	      char[] controlLetters = {'T', 'R', 'W', 'A', 'G', 'M', 'Y', 'F', 'P', 'D', 'X', 'B', 'N', 'J', 'Z', 'S', 'Q', 'V', 'H', 'L', 'C', 'K', 'E'};

	      return (controlLetters[checkSum] == checkDig) ? PassType.TRUE : PassType.FALSE;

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
