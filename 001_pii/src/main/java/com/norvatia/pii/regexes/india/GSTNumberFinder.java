/*
 * Detects GSTIN-style 15-character identifiers and validates their base-36 check character.
 * findRegexPII picks the strict or loose patterns by the OCR flag. It runs the shared span,
 * context and checksum search inherited from PIIFinder with validateChecksum as the checksum
 * function. With OCR correction on, entries that failed the checksum are compacted and checked
 * against a fixed letter/digit structure. Candidate substitutions are then re-validated and the
 * scores adjusted. The result carries the entries and a JSON object of capability flags.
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

import org.json.JSONObject;

public class GSTNumberFinder implements PIIFinder {
  //GST
  private static final Pattern GST1 = Pattern.compile("\\b[0-9]{2}[-][A-Za-z]{5}[0-9]{4}[A-Za-z]{1}[0-9A-Za-z]{1}[-][Z|z][-][0-9A-Za-z]{1}\\b");
  /**
   * Same layout as GST1 (2 digits, 5 letters, 4 digits, a letter, a letter or digit, Z, a letter
   * or digit) but with optional single spaces, so 27ABCDE1234F1Z5 matches.
   */
  private static final Pattern GST2 = Pattern.compile("\\b[0-9]{2}[ ]?[A-Za-z]{5}[0-9]{4}[a-zA-Z]{1}[0-9A-Za-z]{1}[ ]?[Z|z][ ]?[0-9A-Za-z]{1}\\b");

  /**
   * Loose variants keep the 2 + 11 + 1 + 1 grouping but accept any letter or digit in each slot;
   * they are used only with OCR correction.
   */
  private static final Pattern LOOSE1 = Pattern.compile("\\b[0-9A-Za-z]{2}[-][A-Z0-9a-z]{11}[-][A-Z0-9a-z][-][0-9A-Za-z]{1}\\b");
  private static final Pattern LOOSE2 = Pattern.compile("\\b[0-9A-Za-z]{2}[ ]?[A-Za-z0-9]{11}[ ]?[A-Z0-9a-z][ ]?[0-9A-Za-z]{1}\\b");

  private static final boolean HASREGEXMETHOD = true;
  private static final boolean HASCONTEXTMETHOD = true;
  private static final boolean HASCHECKSUMMETHOD = true;
  private static final boolean HASDICTIONARY = false;

  private static final Logger LOGGER = Logger.getLogger(GSTNumberFinder.class.getName());

  private PIIScorer scorer;
  private String[] data;
  private String content;
  boolean loadFromResource;
  boolean fetchWholeContext;
  boolean ocrCorrection;

  public GSTNumberFinder(String content, String[] data, boolean loadFromResource, boolean ocrCorrection, boolean fetchWholeContext, PIIScorer scorer) {
    setData(data);
    setContent(content);
    setOcrCorrection(ocrCorrection);
    this.loadFromResource = loadFromResource;
    setFetchWholeContext(fetchWholeContext);
    setScorer(scorer);
  }


  public PIIScorer getScorer() {
    return scorer;
  }


  public void setScorer(PIIScorer scorer) {
    this.scorer = scorer;
  }


  private RegexNameFinder getRegexNameFinder() {
    // Only one pair of patterns is searched, chosen by the OCR flag.
    Pattern patterns[] = isOcrCorrection()? new Pattern[] {LOOSE1, LOOSE2} : new Pattern[] {GST1, GST2};
    return new RegexNameFinder(patterns,"india gstnumber");
  }


  @Override
  public PII findRegexPII() throws PIIException  {
    RegexNameFinder finder = getRegexNameFinder();
    // validateChecksum is passed as the checksum function, so checksum statuses are already set
    // when the OCR pass reads the list.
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
   * status reads FALSE are compacted by removing spaces and hyphens, then checked against the
   * 15-position structure, whose 'AN' and 'Z' slots mirror the regex.
   */
  private List<PIIData> ocrCorrection(List<PIIData> result) throws PIIException {
    List<PIIData> results = new ArrayList<>();
    for(PIIData pii: result) {
      if(pii.getPassCheck() == PassType.FALSE.toString()) {
        String value = pii.getText().replaceAll("[ -]", "").trim();
        String [] struct = new String[] {"NU", "NU", "AL", "AL", "AL", "AL", "AL", "NU", "NU", "NU", "NU", "AL", "AN", "Z", "AN"};

        List<String> combinations = new ArrayList<>();
        Map<Integer,List<Character>> replacements = replacePossibleCharacters(struct, value);

        // Status '1' removes the regex and negative checksum scores, marks the regex as failed and
        // resets the checksum status to NONE.
        if(replacements.get(-1).get(0) == '1') {
          pii.setScore(MathUtils.sub(pii.getScore(), scorer.getRegexScore()));
          pii.setPassReg(PassType.FALSE);
          pii.setScore(MathUtils.sub(pii.getScore(), scorer.getNegChecksumScore()));
          pii.setPassCheck(PassType.NONE);
        } else {
          // Status '0' makes the compacted value the only candidate. Otherwise candidates are
          // generated only when the substitutable positions (map size minus the -1 key) are within
          // the OCR limit.
          if(replacements.get(-1).get(0) == '0') {
            combinations.add(value);
          } else if(replacements.size()-1 <= scorer.getOCRMisRepLimit()) {
            generateCombos(value, replacements, 0, new StringBuilder(value), combinations);
          }

          boolean setVal = false;
          if(combinations.size() > 0) {
            setVal = validateCombinations(pii, combinations);
            if(setVal) {
              // validateCombinations has already added the positive checksum score, so the net
              // change is the positive score minus the negative one.
              pii.setScore(MathUtils.sub(pii.getScore(), scorer.getNegChecksumScore()));
            }
          } else {
            // No candidates to test, so the regex credit is withdrawn.
            pii.setScore(MathUtils.sub(pii.getScore(), scorer.getRegexScore()));
            pii.setPassReg(PassType.FALSE);
          }

          // A still-valid regex match with no passing candidate stays marked as a checksum
          // failure.
          if(!setVal && pii.getPassReg() == PassType.TRUE.toString()) {
            pii.setPassCheck(PassType.FALSE);
          } else if(setVal && pii.getPassReg() == PassType.NONE.toString()){
            pii.setScore(MathUtils.add(pii.getScore(), scorer.getNoChecksumScore()));
            pii.setPassCheck(PassType.FALSE);
          }
        }
      }
      results.add(pii);
    }

    return results;
  }

  /**
   * Stops at the first candidate whose checksum is TRUE and adds only the positive checksum score;
   * the caller applies the negative-score correction.
   */
  private boolean validateCombinations(PIIData pii, List<String> combinations) {
    for(String valueCombs : combinations) {
      PassType result = validateChecksum(valueCombs);
      if(result == PassType.TRUE) {
        pii.setPassCheck(PassType.TRUE);
        pii.setScore(MathUtils.add(pii.getScore(), scorer.getPosChecksumScore()));
        return true;
      }
    }
    return false;
  }


  // GSTIN check character: base-36 weighted sum of the first 14 characters,
  // compared with the last character.
  private PassType validateChecksum(String gst) {
    try {
      // Spaces and hyphens are removed and letters uppercased before the last character is split
      // off as the check character.
      gst = gst.replaceAll("[ -]", "").trim();
      gst = gst.toUpperCase();
      // Empty input throws here and is reported as ERROR by the catch below.
      char check = gst.charAt(gst.length()-1);
      gst = gst.substring(0,gst.length()-1);
      int [] l = new int[gst.length()];
      for(int i=0;i<gst.length();i++) {
        char c = gst.charAt(i);
        if(Character.isDigit(c)) {
          l[i] = Character.getNumericValue(c);
        } else {
          // Letters map to 10..35 as their code minus 55, so 'A' (65) becomes 10 and 'Z' (90)
          // becomes 35.
          l[i] = ((int)c) - 55;
        }
      }

      for(int i=0;i<l.length;i++){
        // Weights alternate 1 and 2 starting at index 0, so characters at odd indexes are doubled.
        l[i] = l[i] * (1 + (i % 2));
      }

      for(int i=0;i<l.length;i++){
        // Each weighted value is folded by adding its base-36 quotient and remainder; 'Z' at an
        // odd index gives 35×2=70, which becomes 1+34=35.
        l[i] = (l[i] / 36) + (l[i] % 36);
      }

      int sum = 0;
      for(int val: l) {
        sum += val;
      }

      // Takes the complement mod 36. A sum of 100 leaves 28, and 36−28 gives 8. A sum divisible by
      // 36 gives 36, and the outer %36 turns it into 0.
      int csum_value = (36 - (sum % 36)) % 36;
      // Values 0..9 become '0'..'9' (48 is '0'), and 10..35 become 'A'..'Z'.
      char csum = (csum_value < 10)? (char)(48+csum_value): (char)(55 + csum_value);
      // The check character comes from the uppercased text, so a lowercase check letter still
      // compares equal.
      return (check == csum)? PassType.TRUE : PassType.FALSE;
    } catch(Exception e) {
      LOGGER.log(Level.SEVERE, "Exception while processing checksum validation." + e.getClass().getSimpleName() + " - " + e.getMessage(), e);
      return PassType.ERROR;
    }
  }

  @Override
  public PII findPII() throws PIIException {
      // The regex search is the only detection path.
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
