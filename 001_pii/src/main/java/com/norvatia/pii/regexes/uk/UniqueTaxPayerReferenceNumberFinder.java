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
 * Finds UK Unique Taxpayer Reference numbers by regex and context only.
 */
public class UniqueTaxPayerReferenceNumberFinder implements PIIFinder{
  /**
   * The UTR pattern: exactly ten digits between word boundaries. "1234567890" matches, but an
   * eleven-digit run does not, and neither do "12345 67890" or any other form with separators.
   */
  private static final Pattern UTR = Pattern.compile("\\b\\d{10}\\b");
  private static final boolean HASREGEXMETHOD = true;
  private static final boolean HASCONTEXTMETHOD = true;
  private static final boolean HASCHECKSUMMETHOD = false;
  private static final boolean HASDICTIONARY = false;
  
  private PIIScorer scorer;
  private String[] data;
  private String content;
  boolean loadFromResource;
  boolean fetchWholeContext;

  public UniqueTaxPayerReferenceNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext,  PIIScorer scorer) {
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
    Pattern[] patterns = {UTR};
    // This label is the type on every span reported, so consumers will see it as written here.
    return new RegexNameFinder(patterns, "license");
  }

  @Override
  public PII findRegexPII() throws PIIException {
    final RegexNameFinder finder = getRegexNameFinder();
    // No checksum is passed, so any ten-digit number found in context is a candidate.
    final PII finalPII = findUsingSpanContextAndChecksum(finder,getData(), getContent(), scorer, false, Optional.empty(), true, loadFromResource,isFetchWholeContext());
    // Flags are attached after matching, so every result carries them.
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
