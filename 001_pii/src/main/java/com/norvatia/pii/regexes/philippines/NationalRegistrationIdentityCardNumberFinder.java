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
 * Philippines Identity Number Finder. This finder uses regex to narrow down the results. After that
 * it will use a binary classifier to determined if it is a valid identity number. It also uses context
 * to find the identity number.
 *
 */
public class NationalRegistrationIdentityCardNumberFinder implements PIIFinder {
  // NATIONAL REGISTRATION IDENTITY CARD Number for Philippines
  private static final Pattern ID1 = Pattern.compile("\\b\\d{4}[.]\\d{4}[.]\\d{4}\\b");
  /**
   * Each separated form needs three groups of four digits, twelve digits in all, with a single
   * dot, comma, hyphen or space between groups.
   */
  private static final Pattern ID2 = Pattern.compile("\\b\\d{4}[,]\\d{4}[,]\\d{4}\\b");
  private static final Pattern ID3 = Pattern.compile("\\b\\d{4}[-]\\d{4}[-]\\d{4}\\b");
  private static final Pattern ID4 = Pattern.compile("\\b\\d{4}[ ]\\d{4}[ ]\\d{4}\\b");
  /**
   * A bare twelve-digit run of any value matches; only context narrows these down.
   */
  private static final Pattern ID5 = Pattern.compile("\\b\\d{12}\\b");

  private static final boolean HASREGEXMETHOD = true;
  private static final boolean HASCONTEXTMETHOD = true;
  /**
   * No checksum; keep in step with the false and empty validator passed in findRegexPII.
   */
  private static final boolean HASCHECKSUMMETHOD = false;
  private static final boolean HASDICTIONARY = false;

  private PIIScorer scorer;
  private String[] data;
  private String content;
  /**
   * Package-private and settable only through the constructor.
   */
  boolean loadFromResource;
  boolean fetchWholeContext;

  /**
   * Creates a NATIONAL REGISTRATION IDENTITY CARD Number Finder. object.
   *
   * @param content parsed content to look for PII.
   * @param data context that was used in the training.
   * @param loadFromResource true if the model is loaded from the jar.
   * @param fetchWholeContext true if you want the entire context of the sentence.
   * @param scorer PIIScorer that you want to use. Use PIIScoreEngine.DEFAULT if you dont care.
   */
  public NationalRegistrationIdentityCardNumberFinder(
      String content,
      String[] data,
      boolean loadFromResource,
      boolean fetchWholeContext,
      PIIScorer scorer) {
    // Stored as given without copying or checks.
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
    // Mixed separators such as "1234.5678-9012" match none of the five patterns.
    Pattern patterns[] = {ID1, ID2, ID3, ID4, ID5};
    return new RegexNameFinder(patterns, "philippines national registration number");
  }

  /**
   * Finds pattern that is related to find national registration identity card numbers. May return
   * null if there is no finding.
   *
   * @return PII
   * @throws PIIException throws exception when error occurs while finding for pii.
   */
  @Override
  public PII findRegexPII() throws PIIException {
    RegexNameFinder finder = getRegexNameFinder();
    // Checksum is disabled by false and Optional.empty().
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
    // Fails with NullPointerException if the search returns null.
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
    JSONObject json = new JSONObject();
    json.put("HasRegexMethod", NationalRegistrationIdentityCardNumberFinder.HASREGEXMETHOD);
    json.put("HasContextMethod", NationalRegistrationIdentityCardNumberFinder.HASCONTEXTMETHOD);
    json.put("HasChecksumMethod", NationalRegistrationIdentityCardNumberFinder.HASCHECKSUMMETHOD);
    json.put("HasDictionary", NationalRegistrationIdentityCardNumberFinder.HASDICTIONARY);
    return json;
  }
}
