package com.norvatia.pii.regexes.norway;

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

import no.kantega.id.no.NorwegianIdNumber;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/**
 * Norway Identity Number Finder. This finder uses regex and does a checksum for verification. It
 * also uses context to find the identity number.
 *
 */
public class IdentityNumberFinder implements PIIFinder {
  // Identity Number for Norway
  private static final Pattern ID =
      Pattern.compile("\\b(0[1-9]|1[0-9]|2[0-9]|3[0-1])(0[1-9]|1[0-2])\\d{7}\\b");
  /**
   * These flags are never read by the matching logic; they only feed the info JSON built in
   * getInfoJson, so changing them alters reported capabilities, not behaviour.
   */
  private static final boolean HASREGEXMETHOD = true;
  private static final boolean HASCONTEXTMETHOD = true;
  private static final boolean HASCHECKSUMMETHOD = true;
  private static final boolean HASDICTIONARY = false;
  private static final Logger LOGGER = Logger.getLogger(IdentityNumberFinder.class.getName());
  /**
   * Stored as given with no null check; a null scorer is passed straight through to
   * findUsingSpanContextAndChecksum.
   */
  private PIIScorer scorer;
  private String[] data;
  private String content;
  /**
   * Package-private rather than private, so classes in the same package can read or change it
   * directly; it has no setter.
   */
  boolean loadFromResource;
  boolean fetchWholeContext;

  /**
   * Creates a Norway Identity Number Finder object.
   *
   * @param content parsed content to look for PII.
   * @param data context that was used in the training.
   * @param loadFromResource true if the model is loaded from the jar.
   * @param fetchWholeContext true if you want the entire context of the sentence.
   * @param scorer PIIScorer that you want to use. Use PIIScoreEngine.DEFAULT if you dont care.
   */
  public IdentityNumberFinder(
      String content,
      String[] data,
      boolean loadFromResource,
      boolean fetchWholeContext,
      PIIScorer scorer) {
    // Each value is stored as given, with no copy of the array and no validation; later changes to
    // the caller's array are seen here.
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
    // The pattern requires the first two digits to be 01 to 31 and the next two 01 to 12, then
    // exactly seven more digits, so only eleven-digit runs bounded by word breaks are candidates.
    Pattern patterns[] = {ID};
    return new RegexNameFinder(patterns, "id");
  }

  /**
   * Finds pattern that is related to find identity numbers. May return null if there is no
   * finding.
   *
   * @return PII
   * @throws PIIException throws exception when error occurs while finding for pii.
   */
  @Override
  public PII findRegexPII() throws PIIException {
    // A fresh finder is built on every call, so concurrent calls on different instances share only
    // the immutable compiled pattern.
    RegexNameFinder finder = getRegexNameFinder();
    // The first true enables the checksum step and supplies validateChecksum for it; the checksum
    // outcome is one of TRUE, FALSE or ERROR.
    PII finalPII =
        findUsingSpanContextAndChecksum(
            finder,
            getData(),
            getContent(),
            scorer,
            true,
            Optional.of((Function<String, PassType>) this::validateChecksum),
            true,
            loadFromResource,
            isFetchWholeContext());
    // Dereferenced without a null check, so if the shared search returns null for no finding this
    // line throws NullPointerException.
    finalPII.setInfo(getInfoJson());

    return finalPII;
  }

  /**
   * Uses Norway Api library to check if valid norwaay id number.
   *
   * @param text parsed text.
   * @return the appropriate passtype if valid id or id may have error.
   */
  public PassType validateChecksum(String text) {
    try {
      // Punctuation and whitespace are stripped first so forms like "010190 12345" or
      // "010190-12345" reach the library as eleven plain digits.
      text = text.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");
      // Any exception from parsing or validation, including a null text, falls to the catch and
      // yields ERROR rather than FALSE.
      boolean isValid = NorwegianIdNumber.forId(text).isValid(NorwegianIdNumber::valid);
      return isValid ? PassType.TRUE : PassType.FALSE;
    } catch (Exception e) {
      LOGGER.log(
          Level.SEVERE,
          "Exception while processing checksum validation."
              + e.getClass().getSimpleName()
              + " - "
              + e.getMessage(),
          e);
    }
    // Reached only after a logged exception; ERROR lets callers tell a failed check apart from an
    // invalid number.
    return PassType.ERROR;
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
    // A new object is built on each call, so callers may modify the result without affecting later
    // calls.
    JSONObject json = new JSONObject();
    json.put("HasRegexMethod", IdentityNumberFinder.HASREGEXMETHOD);
    json.put("HasContextMethod", IdentityNumberFinder.HASCONTEXTMETHOD);
    json.put("HasChecksumMethod", IdentityNumberFinder.HASCHECKSUMMETHOD);
    json.put("HasDictionary", IdentityNumberFinder.HASDICTIONARY);
    return json;
  }
}
