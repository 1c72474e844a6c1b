/*
 * Detects Spanish VAT numbers written as ES, an optional space or hyphen, a leading character,
 * seven digits and a control character, and validates the control with a weighted digit sum. The
 * five patterns differ only in the separator around the seven digits: dots, commas, hyphens,
 * spaces or none, all case-insensitive. findRegexPII builds a RegexNameFinder over them and passes
 * it, with the stored data, content, scorer, flags and validateChecksum, to the PIIFinder default
 * method findUsingSpanContextAndChecksum. It then attaches the getInfoJson flags.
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

public class ValueAddedTaxNumberFinder implements PIIFinder{

	  /**
	   * Because of CASE_INSENSITIVE, the ES prefix and the letter positions also match lower case,
	   * e.g. es-b.1234567.d.
	   */
	  private static final Pattern VAT1 = Pattern.compile("\\bES[ -]?[A-Z0-9][.]\\d{7}[.][A-Z0-9]\\b", Pattern.CASE_INSENSITIVE);
	  private static final Pattern VAT2 = Pattern.compile("\\bES[ -]?[A-Z0-9][,]\\d{7}[,][A-Z0-9]\\b", Pattern.CASE_INSENSITIVE);
	  private static final Pattern VAT3 = Pattern.compile("\\bES[ -]?[A-Z0-9][-]\\d{7}[-][A-Z0-9]\\b", Pattern.CASE_INSENSITIVE);
	  private static final Pattern VAT4 = Pattern.compile("\\bES[ -]?[A-Z0-9][ ]\\d{7}[ ][A-Z0-9]\\b", Pattern.CASE_INSENSITIVE);
	  private static final Pattern VAT5 = Pattern.compile("\\bES[ -]?[A-Z0-9]\\d{7}[A-Z0-9]\\b", Pattern.CASE_INSENSITIVE);

	  private static final boolean HASREGEXMETHOD = true;
	  private static final boolean HASCONTEXTMETHOD = true;
	  private static final boolean HASCHECKSUMMETHOD = true;
	  private static final boolean HASDICTIONARY = false;

	  private PIIScorer scorer;
	  private static final Logger LOGGER = Logger.getLogger(ValueAddedTaxNumberFinder.class.getName());

	  private String[] data;
	  private String content;
	  boolean loadFromResource;
	  boolean fetchWholeContext;

	  public ValueAddedTaxNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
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
		  Pattern[] patterns = {VAT1, VAT2, VAT3, VAT4, VAT5};
		  return new RegexNameFinder(patterns, "spain vat");
	  }

	  @Override
	  public PII findRegexPII() throws PIIException {
	    RegexNameFinder finder = getRegexNameFinder();

	    // Passing true and the checksum function lets the shared routine validate each match;
	    // validateChecksum reports TRUE, FALSE or ERROR.
	    PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, true, Optional.of((Function<String, PassType>) this::validateChecksum), true, loadFromResource, isFetchWholeContext());
	    finalPII.setInfo(getInfoJson());

	    return finalPII;
	  }


	  /**
	   * Checksum to validate spain regex pattern
	   *
	   * @param text the text
	   * @return {@code TRUE} valid, {@code FALSE} if not valid & {@code ERROR} if error occurs to validate
	   */
	  private PassType validateChecksum(String text) {
	    // This runs outside the try, and the "ES" prefix is dropped, so the first character after it
	    // takes index 0 and the loop below reads the seven digits from index 1.
	    text = text.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "").substring(2);

	    try {
	      // Weights alternate 2 and 1, starting at the first of the seven digits; the character at
	      // index 0 does not enter the sum.
	      int[] weights = {2, 1, 2, 1, 2, 1, 2, 1};
	      int sum = 0;

	      for (int i = 1; i < 8; i++) {
	        int num = text.charAt(i) - '0';
	        int prod = num * weights[i - 1];
	        // Adding the tens and units digits of each product folds values above 9, e.g. 7*2=14
	        // adds 5.
	        sum += (prod / 10) + (prod % 10);
	      }

	      // The outer % 10 turns a sum already ending in 0 into 0 instead of 10; e.g. the digits
	      // 1234567 give products summing to 2+2+6+4+1+6+5=26, so calculate is 4.
	      int calculate = (10 - (sum % 10)) % 10;

	      char ctl = text.charAt(8);

	      if (Character.isDigit(ctl)) {
	        return (calculate == ctl - '0') ? PassType.TRUE : PassType.FALSE;
	      } else {
	        // The letter at index calculate is the expected control, so the example above is valid
	        // as ESB12345674 or ESB1234567D.
	        String map = "JABCDEFGHI";
	        return (ctl == map.charAt(calculate)) ? PassType.TRUE : PassType.FALSE;
	      }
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
