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
 * Philippines Driving license Number Finder. This finder uses regex to narrow down the results.
 * After that it will use a binary classifier to determined if it is a valid drivers license number.
 * It also uses context to find the drivers license number.
 *
 */
public class DrivingLicenseNumberFinder implements PIIFinder {
  // DRIVING LICENSE for Philippines
  private static final Pattern LICENSE1 = Pattern.compile("\\b[A-Z]\\d{2}[- ]?\\d{2}[-]\\d{6}\\b", Pattern.CASE_INSENSITIVE);
  /**
   * Same as LICENSE1 except the separator before the last six digits is a space instead of a
   * hyphen; for example "A12-34 567890".
   */
  private static final Pattern LICENSE2 = Pattern.compile("\\b[A-Z]\\d{2}[- ]?\\d{2}[ ]\\d{6}\\b", Pattern.CASE_INSENSITIVE);
  /**
   * Covers the form with no separator before the last eight digits, such as "A12-34567890" or
   * "A1234567890"; all three patterns ignore case.
   */
  private static final Pattern LICENSE3 = Pattern.compile("\\b[A-Z]\\d{2}[- ]?\\d{8}\\b", Pattern.CASE_INSENSITIVE);
  private static final boolean HASREGEXMETHOD = true;
  private static final boolean HASCONTEXTMETHOD = true;
  /**
   * No checksum exists for this number, so findRegexPII passes false and an empty validator.
   */
  private static final boolean HASCHECKSUMMETHOD = false;
  private static final boolean HASDICTIONARY = false;
  private PIIScorer scorer;
  private String[] data;
  private String content;
  /**
   * Package-private with no setter; only the constructor or same-package code sets it.
   */
  boolean loadFromResource;
  boolean fetchWholeContext;

  /**
   * Creates a Driving License Finder object.
   *
   * @param content parsed content to look for PII.
   * @param data context that was used in the training.
   * @param loadFromResource true if the model is loaded from the jar.
   * @param fetchWholeContext true if you want the entire context of the sentence.
   * @param scorer PIIScorer that you want to use. Use PIIScoreEngine.DEFAULT if you dont care.
   */
  public DrivingLicenseNumberFinder(
      String content,
      String[] data,
      boolean loadFromResource,
      boolean fetchWholeContext,
      PIIScorer scorer) {
    // Values are stored as given without copying or null checks.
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
    // All three patterns run in the same finder, so text matching more than one yields overlapping
    // spans that the shared search must handle.
    Pattern patterns[] = {LICENSE1, LICENSE2, LICENSE3};
    // The type label is passed verbatim to the finder and appears on every span it produces.
    return new RegexNameFinder(patterns, "philippines driving license vat");
  }

  /**
   * Finds pattern that is related to find driving license numbers. May return null if there is no
   * finding.
   *
   * @return PII
   * @throws PIIException throws exception when error occurs while finding for pii.
   */
  @Override
  public PII findRegexPII() throws PIIException {
    RegexNameFinder finder = getRegexNameFinder();
    // false and Optional.empty() turn off checksum validation; candidates rest only on the regex
    // and context.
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
    // No null check; a null result from the shared search makes this line throw.
    finalPII.setInfo(getInfoJson());

    return finalPII;
  }

  /**
   * This function scans the content. Usually this function is always being overided.
   *
   * @return the PII, may return null if no finding found.
   * @throws PIIException throws exception when error occurs while finding for pii.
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
    // A new JSON object is built per call.
    JSONObject json = new JSONObject();
    json.put("HasRegexMethod", DrivingLicenseNumberFinder.HASREGEXMETHOD);
    json.put("HasContextMethod", DrivingLicenseNumberFinder.HASCONTEXTMETHOD);
    json.put("HasChecksumMethod", DrivingLicenseNumberFinder.HASCHECKSUMMETHOD);
    json.put("HasDictionary", DrivingLicenseNumberFinder.HASDICTIONARY);
    return json;
  }
}
