/*
 * Detects Spanish social security numbers with three patterns and confirms each match with a
 * modulo-97 check. findRegexPII builds a RegexNameFinder over all three patterns. It passes the
 * finder, with the stored data, content, scorer, flags and validateChecksum, to the PIIFinder
 * default method findUsingSpanContextAndChecksum, then attaches the getInfoJson flags to the
 * result. validateChecksum returns TRUE or FALSE and turns any exception into ERROR.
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

public class SocialSecurityNumberFinder implements PIIFinder{

	  /**
	   * Two digits, a seven- or eight-digit body and two control digits separated by slashes, with
	   * an optional trailing dot; SSN2 is the same with hyphens, and SSN3 is 11 or 12 unseparated
	   * digits.
	   */
	  private static final Pattern SSN1 = Pattern.compile("\\b\\d{2}[/]\\d{7,8}[/]\\d{2}[.]?\\b");
	  private static final Pattern SSN2 = Pattern.compile("\\b\\d{2}[-]\\d{7,8}[-]\\d{2}[.]?\\b");
	  private static final Pattern SSN3 = Pattern.compile("\\b\\d{11,12}\\b");

	  private static final boolean HASREGEXMETHOD = true;
	  private static final boolean HASCONTEXTMETHOD = true;
	  private static final boolean HASCHECKSUMMETHOD = true;
	  private static final boolean HASDICTIONARY = false;

	  private PIIScorer scorer;
	  private static final Logger LOGGER = Logger.getLogger(SocialSecurityNumberFinder.class.getName());

	  private String[] data;
	  private String content;
	  boolean loadFromResource;
	  boolean fetchWholeContext;

	  public SocialSecurityNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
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
		  Pattern[] patterns = {SSN1, SSN2, SSN3};
		  return new RegexNameFinder(patterns, "ssn");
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

	      // After stripping, the first two digits are the prefix and the last two the control
	      // code; the body is seven digits when the text has 11 characters and eight otherwise.
	      String a = text.substring(0, 2);
	      String b, code;
	      if (text.length() == 11) {
	        b = text.substring(2, 9);
	        code = text.substring(9, 11);
	      } else {
	        b = text.substring(2, 10);
	        code = text.substring(10, 12);
	      }

	      int aVal = Integer.parseInt(a);
	      int bVal = Integer.parseInt(b);

	      long value = 0;

	      // A body below 10000000 is combined as prefix then body, e.g. 28 and 1234567 give
	      // 281234567. Otherwise the prefix and the eight-digit body are concatenated.
	      if (bVal < 10000000) { value = bVal + aVal * 10000000; } else { value = Long.parseLong(a + b);}
	      // Continuing the example in the comment above, 281234567 % 97 = 42, so 28/1234567/42
	      // returns TRUE. An eight-digit body with a leading zero, such as 01234567, is below
	      // 10000000 and also takes the arithmetic branch.
	      int finalValue = (int) (value % 97);

	      // Parsing the code makes a zero-padded code such as 07 compare as the number 7.
	      return (finalValue == Integer.parseInt(code)) ? PassType.TRUE : PassType.FALSE;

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
