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
 * Philippines Professional Regulation Commission Number Finder. This finder uses regex to narrow
 * down the results. After that it will use a binary classifier to determined if it is a valid PRC
 * number. It also uses context to find the PRC number.
 *
 */
public class ProfessionalRegulationCommissionFinder implements PIIFinder {
  // Professional Regulation Commission Number for Philippines
  private static final Pattern PRC = Pattern.compile("\\b\\d{7}\\b");
  /**
   * Any standalone seven-digit number matches, so context is the only filter on these candidates.
   */
  private static final boolean HASREGEXMETHOD = true;
  private static final boolean HASCONTEXTMETHOD = true;
  /**
   * No checksum; keep in step with the false and empty validator in findRegexPII.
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
   * Creates a Professional Regulation Number Finder object.
   *
   * @param content parsed content to look for PII.
   * @param data context that was used in the training.
   * @param loadFromResource true if the model is loaded from the jar.
   * @param fetchWholeContext true if you want the entire context of the sentence.
   * @param scorer PIIScorer that you want to use. Use PIIScoreEngine.DEFAULT if you dont care.
   */
  public ProfessionalRegulationCommissionFinder(
      String content,
      String[] data,
      boolean loadFromResource,
      boolean fetchWholeContext,
      PIIScorer scorer) {
    // Stored as given without copies or checks.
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
    // Digits adjoining a letter or another digit do not match because of the word-boundary
    // anchors.
    Pattern patterns[] = {PRC};
    return new RegexNameFinder(patterns, "philippines professional regulation commission");
  }

  /**
   * Finds pattern that is related to find PRC numbers. May return null if there is no
   * finding.
   *
   * @return PII
   * @throws PIIException throws exception when error occurs while finding for pii.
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
    // No null guard on the search result.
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
    // Built fresh per call.
    JSONObject json = new JSONObject();
    json.put("HasRegexMethod", ProfessionalRegulationCommissionFinder.HASREGEXMETHOD);
    json.put("HasContextMethod", ProfessionalRegulationCommissionFinder.HASCONTEXTMETHOD);
    json.put("HasChecksumMethod", ProfessionalRegulationCommissionFinder.HASCHECKSUMMETHOD);
    json.put("HasDictionary", ProfessionalRegulationCommissionFinder.HASDICTIONARY);
    return json;
  }
}
