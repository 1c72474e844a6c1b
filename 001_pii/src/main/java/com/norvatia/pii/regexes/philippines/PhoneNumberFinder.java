package com.norvatia.pii.regexes.philippines;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/**
 * Philippines Phone Number Finder. This finder uses regex to narrow down the results. After that it
 * will use a binary classifier to determined if it is a valid phone number. It also uses context to
 * find the phone number.
 *
 */
public class PhoneNumberFinder implements PIIFinder {
  // Phone Number for philippines
  // only single +63 should be supported
  private static final Pattern PHONE =
      Pattern.compile(
          "((\\B\\+|\\b)63[ ]?)(\\(\\d{1,4}\\)|\\d{1,4})[\\-\\ ]?\\d{3,4}[\\-\\ ]?\\d{4}\\b|(\\B\\(\\d{1,4}\\)|\\b\\d{1,4})[\\-\\ ]?\\d{3,4}[\\-\\ ]?\\d{4}\\b");
  /**
   * The first branch needs a 63 prefix, optionally after a plus, then an area part of one to four
   * digits, with or without parentheses, a three or four digit group and a four digit group; for
   * example "+63 (2) 123-4567".
   */
  private static final boolean HASREGEXMETHOD = true;
  private static final boolean HASCONTEXTMETHOD = true;
  /**
   * No checksum is used for phone numbers.
   */
  private static final boolean HASCHECKSUMMETHOD = false;
  private static final boolean HASDICTIONARY = false;
  private PIIScorer scorer;
  private String[] data;
  private String content;
  /**
   * Package-private with no setter.
   */
  boolean loadFromResource;
  boolean fetchWholeContext;

  /**
   * Creates a PhoneNumber Find object.
   *
   * @param content parsed content to look for PII.
   * @param data context that was used in the training.
   * @param loadFromResource true if the model is loaded from the jar.
   * @param fetchWholeContext true if you want the entire context of the sentence.
   * @param scorer PIIScorer that you want to use. Use PIIScoreEngine.DEFAULT if you dont care.
   */
  public PhoneNumberFinder(
      String content,
      String[] data,
      boolean loadFromResource,
      boolean fetchWholeContext,
      PIIScorer scorer) {
    // Stored as given without checks.
    this.setData(data);
    this.setContent(content);
    this.loadFromResource = loadFromResource;
    this.setFetchWholeContext(fetchWholeContext);
    this.setScorer(scorer);
  }

  /**
   * Returns the scorer used to score the confidence of the PII.
   *
   * @return the scorer.
   */
  public PIIScorer getScorer() {
    return scorer;
  }

  /**
   * Used to set the scorer used to score the confidence of the PII.
   *
   * @param scorer the scorer you want to set.
   */
  public void setScorer(PIIScorer scorer) {
    this.scorer = scorer;
  }

  /**
   * Generates the regular expression name finder.
   *
   * @return the regular expression name finder class.
   */
  private RegexNameFinder getRegexNameFinder() {
    // The second branch of the pattern needs no country code, so local forms like "(02) 1234 5678"
    // also match.
    Pattern patterns[] = {PHONE};
    return new RegexNameFinder(patterns, "philippines phone number");
  }

  /**
   * Finds pattern that is related to find phone numbers. May return null if there is no
   * finding.
   *
   * @return the PII that might contain pii or may not.
   */
  @Override
  public PII findRegexPII() throws PIIException {
    RegexNameFinder finder = getRegexNameFinder();
    // Checksum disabled via false and Optional.empty().
    PII finalPII =
        findUsingSpanContextAndChecksum(
            finder,
            getData(),
            getContent(),
            scorer,
            false,
            Optional.empty(),
            true,
            loadFromResource,
            isFetchWholeContext());
    // Throws if the search result is null.
    finalPII.setInfo(getInfoJson());

    return finalPII;
  }

  /**
   * This function scans the content. Usually this function is always being overided.
   *
   * @return PII
   */
  @Override
  public PII findPII() throws PIIException {
    return findRegexPII();
  }

  /**
   * returns the stem context.
   *
   * @return stem context.
   */
  public String[] getData() {
    return data;
  }

  /**
   * sets the stem context.
   *
   * @param data stem context.
   */
  public void setData(String[] data) {
    this.data = data;
  }

  /**
   * returns the parsed text.
   *
   * @return the parsed text.
   */
  public String getContent() {
    return content;
  }

  /**
   * sets the parsed text.
   *
   * @param content parsed text.
   */
  public void setContent(String content) {
    this.content = content;
  }

  /**
   * returns if you want to fetch the entire context of the sentence.
   *
   * @return true if you want to fetch the entire context of the sentence
   */
  public boolean isFetchWholeContext() {
    return fetchWholeContext;
  }

  /**
   * sets if you want to fetch the entire context of the sentence.
   *
   * @param fetchWholeContext true is you want to return the full context of the sentence
   */
  public void setFetchWholeContext(boolean fetchWholeContext) {
    this.fetchWholeContext = fetchWholeContext;
  }

  /**
   * returns the info of this class.
   *
   * @return json object of this class.
   */
  public JSONObject getInfoJson() {
    // Built fresh per call.
    JSONObject json = new JSONObject();
    json.put("HasRegexMethod", PhoneNumberFinder.HASREGEXMETHOD);
    json.put("HasContextMethod", PhoneNumberFinder.HASCONTEXTMETHOD);
    json.put("HasChecksumMethod", PhoneNumberFinder.HASCHECKSUMMETHOD);
    json.put("HasDictionary", PhoneNumberFinder.HASDICTIONARY);
    return json;
  }
}
