/*
 * Finds UK driving licence numbers in text with one regular expression and returns them as a PII
 * result. findPII delegates to findRegexPII. findRegexPII wraps LICENSE in an OpenNLP
 * RegexNameFinder and passes it to the inherited findUsingSpanContextAndChecksum, together with
 * the content, data array, scorer and the two stored flags, and with no checksum function. It then
 * attaches the flags from getInfoJson to the PII it gets back. All inputs come from the
 * constructor, and the setters change what the next search sees.
 */
package com.norvatia.pii.regexes.uk;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/**
 * LICENSE accepts exactly 16 characters: five letters or digits, a digit, a digit from 0, 1, 5 or
 * 6, a digit, a day from 01 to 31, a digit, three letters or digits, and two letters. So
 * SMITH801211AB9CD matches, while the same text with a seventeenth letter or digit appended does
 * not.
 */
public class DriverLicenseNumberFinder implements PIIFinder{
	
  // UK driving licence : (five surname characters)(date of birth digits)(three characters)(two letters)
  private static final Pattern LICENSE = Pattern.compile("\\b[A-Za-z0-9]{5}\\d[0156]\\d([0][1-9]|[12]\\d|3[01])\\d[A-Za-z0-9]{3}[A-Za-z]{2}\\b");
  private static final boolean HASREGEXMETHOD = true;
  private static final boolean HASCONTEXTMETHOD = true;
  private static final boolean HASCHECKSUMMETHOD = false;
  private static final boolean HASDICTIONARY = false;
  
  private PIIScorer scorer;
  private String[] data;
  private String content;
  /**
   * This flag is set only by the constructor and has no accessor; it is forwarded unchanged on
   * every search.
   */
  boolean loadFromResource;
  boolean fetchWholeContext;

  public DriverLicenseNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext,  PIIScorer scorer) {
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

  /**
   * A fresh finder is built on each search, and the spans it reports carry the type label "U.K
   * license".
   */
  private RegexNameFinder getRegexNameFinder() {
    Pattern[] patterns = {LICENSE};
    return new RegexNameFinder(patterns, "U.K license");
  }

  @Override
  public PII findRegexPII() throws PIIException {
    RegexNameFinder finder = getRegexNameFinder();
    // Passing false with Optional.empty() supplies no checksum function for this identifier, in
    // line with HASCHECKSUMMETHOD.
    final PII finalPII = findUsingSpanContextAndChecksum(finder,getData(), getContent(), scorer, false, Optional.empty(), true, loadFromResource,isFetchWholeContext());
    finalPII.setInfo(getInfoJson());
    return finalPII;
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
    JSONObject json = new JSONObject();
    json.put("HasRegexMethod", HASREGEXMETHOD);
    json.put("HasContextMethod", HASCONTEXTMETHOD);
    json.put("HasChecksumMethod", HASCHECKSUMMETHOD);
    json.put("HasDictionary", HASDICTIONARY);
    return json;
  }
  
}
