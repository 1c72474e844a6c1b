/*
 * Finds UK passport numbers with one nine-character pattern. findPII delegates to findRegexPII,
 * which wraps PASSPORT in an OpenNLP RegexNameFinder. It passes that finder, the content, data,
 * scorer and stored flags to the inherited findUsingSpanContextAndChecksum without a checksum
 * function, then attaches getInfoJson to the PII.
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
 * The first character may be a digit, so any nine-digit run such as 123456789 matches, as does
 * A12345678. Ten digits in a row do not match, because \b cannot fall between two digits.
 */
public class PassportNumberFinder implements PIIFinder{
  // UK Passport : (one letter or digit)(eight digits)
  private static final Pattern PASSPORT = Pattern.compile("\\b[A-Za-z\\d]\\d{8}[.]?\\b");
  private static final boolean HASREGEXMETHOD = true;
  private static final boolean HASCONTEXTMETHOD = true;
  private static final boolean HASCHECKSUMMETHOD = false;
  private static final boolean HASDICTIONARY = false;
  
  private PIIScorer scorer;
  private String[] data;
  private String content;
  boolean loadFromResource;
  /**
   * loadFromResource above is set only by the constructor and has no accessor; both flags are
   * forwarded as they stand on each search.
   */
  boolean fetchWholeContext;

  public PassportNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext,  PIIScorer scorer) {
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
    Pattern[] patterns = {PASSPORT};
    // A new finder is built on every search, and the spans it reports are labelled "passport".
    return new RegexNameFinder(patterns, "passport");
  }

  @Override
  public PII findRegexPII() throws PIIException {
    RegexNameFinder finder = getRegexNameFinder();
    // false with Optional.empty() means no checksum function is supplied, which agrees with
    // HASCHECKSUMMETHOD.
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
