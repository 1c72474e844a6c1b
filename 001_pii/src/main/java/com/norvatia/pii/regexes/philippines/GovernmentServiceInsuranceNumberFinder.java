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
 * Philippines GOVERNMENT SERVICE INSURANCE SYSTEM Number Finder. This finder uses regex to narrow
 * down the results. After that it will use a binary classifier to determined if it is a valid GOVERNMENT
 * SERVICE INSURANCE SYSTEM Number. It also uses context to find the GOVERNMENT SERVICE
 * INSURANCE SYSTEM Number.
 *
 */
public class GovernmentServiceInsuranceNumberFinder implements PIIFinder {
  // GOVERNMENT SERVICE INSURANCE SYSTEM Number for Philippines
  private static final Pattern INSURANCE1 = Pattern.compile("\\b\\d{4}[.]\\d{4}[.]\\d{3}\\b");
  /**
   * The four separated forms differ only in the separator, dot, comma, hyphen or space, and each
   * requires 4-4-3 digit groups, eleven digits in all.
   */
  private static final Pattern INSURANCE2 = Pattern.compile("\\b\\d{4}[,]\\d{4}[,]\\d{3}\\b");
  private static final Pattern INSURANCE3 = Pattern.compile("\\b\\d{4}[-]\\d{4}[-]\\d{3}\\b");
  private static final Pattern INSURANCE4 = Pattern.compile("\\b\\d{4}[ ]\\d{4}[ ]\\d{3}\\b");
  /**
   * Any bare eleven-digit run matches, so this pattern accepts many unrelated numbers and relies
   * on context to filter them.
   */
  private static final Pattern INSURANCE5 = Pattern.compile("\\b\\d{11}\\b");
  private static final boolean HASREGEXMETHOD = true;
  private static final boolean HASCONTEXTMETHOD = true;
  /**
   * No checksum is applied; the false flag and empty validator below must stay in step with this
   * value.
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
   * Creates a GOVERNMENT SERVICE INSURANCE SYSTEM Number Finder object.
   *
   * @param content parsed content to look for PII.
   * @param data context that was used in the training.
   * @param loadFromResource true if the model is loaded from the jar.
   * @param fetchWholeContext true if you want the entire context of the sentence.
   * @param scorer PIIScorer that you want to use. Use PIIScoreEngine.DEFAULT if you dont care.
   */
  public GovernmentServiceInsuranceNumberFinder(
      String content,
      String[] data,
      boolean loadFromResource,
      boolean fetchWholeContext,
      PIIScorer scorer) {
    // Stored by reference without checks.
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
    // Five patterns are searched together; INSURANCE5 can also match the digits inside longer text
    // that the other four miss.
    Pattern patterns[] = {INSURANCE1, INSURANCE2, INSURANCE3, INSURANCE4, INSURANCE5};
    return new RegexNameFinder(patterns, "philippines government service insurance number");
  }

  /**
   * Finds pattern that is related to find government service insurance numbers. May return null if
   * there is no finding.
   *
   * @return PII
   * @throws PIIException throws exception when error occurs while finding for pii.
   */
  @Override
  public PII findRegexPII() throws PIIException {
    RegexNameFinder finder = getRegexNameFinder();
    // Checksum disabled: false plus Optional.empty().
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
    // Throws NullPointerException if the shared search returns null.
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
    // Built fresh on every call.
    JSONObject json = new JSONObject();
    json.put("HasRegexMethod", GovernmentServiceInsuranceNumberFinder.HASREGEXMETHOD);
    json.put("HasContextMethod", GovernmentServiceInsuranceNumberFinder.HASCONTEXTMETHOD);
    json.put("HasChecksumMethod", GovernmentServiceInsuranceNumberFinder.HASCHECKSUMMETHOD);
    json.put("HasDictionary", GovernmentServiceInsuranceNumberFinder.HASDICTIONARY);
    return json;
  }
}
