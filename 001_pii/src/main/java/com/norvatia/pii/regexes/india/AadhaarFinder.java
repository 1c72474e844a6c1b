/*
 * Detects Aadhaar-style twelve-digit numbers in the given content and scores each match.
 * findRegexPII builds a regex finder with the strict or the loose pattern, depending on the OCR
 * flag. It passes that finder, the content and data, the scorer and validateChecksum as the
 * checksum function to the shared span, context and checksum search inherited from PIIFinder. With
 * OCR correction on, entries that failed the checksum are then re-tested with character
 * substitutions and re-scored. The returned PII carries these entries and a JSON object of
 * capability flags.
 */
package com.norvatia.pii.regexes.india;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIData;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.PassType;
import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.utils.MathUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.apache.commons.validator.routines.checkdigit.VerhoeffCheckDigit;
import org.json.JSONObject;

public class AadhaarFinder implements PIIFinder {

  
  /**
   * Loose form, used only with OCR correction: any twelve letters or digits in groups of four, so
   * a group such as 23O4 still matches and can be repaired later.
   */
  private static final Pattern LOOSE = Pattern.compile("\\b[A-Za-z0-9]{4}[ ]?[A-Za-z0-9]{4}[ ]?[A-Za-z0-9]{4}\\b");
  /**
   * Strict form: twelve digits whose first digit is 2 to 9, with at most one space between groups,
   * so '0123 4567 8901' does not match.
   */
  private static final Pattern AADHAAR = Pattern.compile("\\b[2-9][0-9]{3}[ ]?[0-9]{4}[ ]?[0-9]{4}\\b");

  private static final boolean HASREGEXMETHOD = true;
  private static final boolean HASCONTEXTMETHOD = true;
  private static final boolean HASCHECKSUMMETHOD = true;
  private static final boolean HASDICTIONARY = false;

  private static final Logger LOGGER = Logger.getLogger(AadhaarFinder.class.getName());

  private PIIScorer scorer;
  private String[] data;
  private String content;
  boolean loadFromResource;
  boolean ocrCorrection;
  boolean fetchWholeContext;

  private static final VerhoeffCheckDigit VERHOEFF = new VerhoeffCheckDigit();


  public AadhaarFinder(String content, String[] data, boolean loadFromResource, boolean ocrCorrection, boolean fetchWholeContext, PIIScorer scorer) {
    setData(data);
    setContent(content);
    this.loadFromResource = loadFromResource;
    setOcrCorrection(ocrCorrection);
    setFetchWholeContext(fetchWholeContext);
    setScorer(scorer);
  }


  public PIIScorer getScorer() {
    return scorer;
  }


  public void setScorer(PIIScorer scorer) {
    this.scorer = scorer;
  }


  /**
   * Exactly one pattern is used, chosen by the OCR flag, so the strict and loose forms are never
   * searched together.
   */
  private RegexNameFinder getRegexNameFinder() {
    Pattern patterns[] = isOcrCorrection()?
        new Pattern[] {LOOSE}
         : new Pattern[] {AADHAAR};
    return new RegexNameFinder(patterns,"india aadhaar");
  }


  @Override
  public PII findRegexPII() throws PIIException {
    RegexNameFinder finder = getRegexNameFinder();
    // validateChecksum is handed over as the checksum function, so the shared search sets each
    // match's checksum status and score before the OCR pass below reads the list.
    PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, true, Optional.of((Function<String, PassType>) this::validateChecksum),
        true, loadFromResource, isFetchWholeContext());
    List<PIIData> result = finalPII.getNonDictPII();

    if(isOcrCorrection()) {
      result = ocrCorrection(result);
    }
    
    finalPII.setInfo(getInfoJson());
    finalPII.setNonDictPII(result);

    return finalPII;
  }

  /**
   * Returns every entry in its original order and changes entries in place. Entries whose checksum
   * status reads FALSE are compacted by removing spaces. replacePossibleCharacters then checks
   * them against a twelve-digit structure, and the candidate strings are tested.
   */
  private List<PIIData> ocrCorrection(List<PIIData> result) throws PIIException {
    List<PIIData> results = new ArrayList<>();
    for(PIIData pii: result) {
      if(pii.getPassCheck() == PassType.FALSE.toString()) {
        String value = pii.getText().replaceAll(" ", "").trim();
        List<String> combinations = new ArrayList<>();
        String [] struct = new String[] {"NU", "NU", "NU", "NU", "NU", "NU", "NU", "NU", "NU", "NU", "NU", "NU"};
        Map<Integer,List<Character>> replacements = replacePossibleCharacters(struct, value);

        // Status '1' under key -1 removes the regex credit and the negative checksum score, marks
        // the regex as failed and resets the checksum status to NONE.
        if(replacements.get(-1).get(0) == '1') {
          pii.setScore(MathUtils.sub(pii.getScore(), scorer.getRegexScore()));
          pii.setPassReg(PassType.FALSE);
          pii.setScore(MathUtils.sub(pii.getScore(), scorer.getNegChecksumScore()));
          pii.setPassCheck(PassType.NONE);
        } else {
          // Status '0' makes the compacted value the only candidate. Any other status is expanded
          // by generateCombos, but only when the count of substitutable positions is within the
          // OCR limit; that count is the map size minus the -1 key, so three entries give 2.
          if(replacements.get(-1).get(0) == '0') {
            combinations.add(value);
          } else if(replacements.size()-1 <= scorer.getOCRMisRepLimit()) {
            generateCombos(value, replacements, 0, new StringBuilder(value), combinations);
          }
          
          boolean setVal = false;
          if(combinations.size() > 0) {
            setVal = validateCombinations(pii, combinations);
          } else {
            // No candidates, for example when too many positions need substitution, so the regex
            // credit is withdrawn.
            pii.setScore(MathUtils.sub(pii.getScore(), scorer.getRegexScore()));
            pii.setPassReg(PassType.FALSE);
          }

          // A still-valid regex match with no passing combination is left as a checksum failure,
          // with the negChecksumScore the shared search already applied.
          if(!setVal && pii.getPassReg() == PassType.TRUE.toString()) {
            pii.setPassCheck(PassType.FALSE);
          }
        }
      }
      results.add(pii);
    }

    return results;
  }

  /**
   * Stops at the first candidate that passes the checksum. The score gains the positive checksum
   * score minus the negative one, so 0.5 with scores of 0.3 and 0.1 becomes 0.7.
   */
  private boolean validateCombinations(PIIData pii, List<String> combinations) {
    for(String valueCombs : combinations) {
      PassType result = validateChecksum(valueCombs);
      if(result == PassType.TRUE) {
        pii.setPassCheck(PassType.TRUE);
        pii.setScore(MathUtils.add(pii.getScore(), MathUtils.sub(scorer.getPosChecksumScore(), scorer.getNegChecksumScore())));
        return true;
      }
    }
    return false;
  }
  
  public PassType validateChecksum(String text) {
    try {
      // Punctuation and whitespace are stripped first, so '2345-6789 0123' is checked as
      // '234567890123'. Any non-digit left, such as a letter the loose pattern let through, gives
      // FALSE before Verhoeff runs.
      text = text.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");
      if(!text.replaceAll("[0-9]", "").trim().isEmpty()) { return PassType.FALSE; }
      return VERHOEFF.isValid(text)? PassType.TRUE: PassType.FALSE;
    } catch(Exception e) {
      // Any exception is logged and reported as ERROR instead of being thrown.
      LOGGER.log(Level.SEVERE, "Exception while processing checksum validation." + e.getClass().getSimpleName() + " - " + e.getMessage(), e);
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

  public boolean isOcrCorrection() {
    return ocrCorrection;
  }

  public void setOcrCorrection(boolean ocrCorrection) {
    this.ocrCorrection = ocrCorrection;
  }

  public boolean isFetchWholeContext() {
    return fetchWholeContext;
  }

  public void setFetchWholeContext(boolean fetchWholeContext) {
    this.fetchWholeContext = fetchWholeContext;
  }

  /**
   * Reports fixed capability flags, with no dictionary lookup.
   */
  public JSONObject getInfoJson() {
    JSONObject json = new JSONObject();
    json.put("HasRegexMethod", HASREGEXMETHOD);
    json.put("HasContextMethod", HASCONTEXTMETHOD);
    json.put("HasChecksumMethod", HASCHECKSUMMETHOD);
    json.put("HasDictionary", HASDICTIONARY);
    return json;
  }
}
