/*
 * Detects driving-licence-style numbers: two letters followed by groups of 2, 4 and 7 digits,
 * separated by hyphens, single spaces or nothing. Matches go through the shared span and context
 * search inherited from PIIFinder with no checksum function. With OCR correction on, loose
 * patterns accept letters or digits in every slot. A follow-up pass then checks each regex-passing
 * match against a fixed letter/digit structure and withdraws its regex credit when that check
 * reports status '1'. The result carries the entries and a JSON object of capability flags.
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
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class DrivingLicenseNumberFinder implements PIIFinder {


  /**
   * Hyphenated form, for example AB-12-2015-1234567; LICENSE2 matches the same 15 characters with
   * optional single spaces.
   */
  private static final Pattern LICENSE1 = Pattern.compile("\\b[A-Za-z]{2}[-]\\d{2}[-]\\d{4}[-]\\d{7}\\b");
  private static final Pattern LICENSE2 = Pattern.compile("\\b[A-Za-z]{2}[ ]?\\d{2}[ ]?\\d{4}[ ]?\\d{7}\\b");
  /**
   * Loose variants take letters or digits in every slot, so OCR-misread characters still match and
   * are judged later in ocrCorrection.
   */
  private static final Pattern LOOSE1 = Pattern.compile("\\b[A-Z\\da-z]{2}[-][A-Za-z\\d]{2}[-][A-Za-z\\d]{4}[-][A-Za-z\\d]{7}\\b");
  private static final Pattern LOOSE2 = Pattern.compile("\\b[A-Za-z\\d]{2}[ ]?[A-Za-z\\d]{2}[ ]?[A-Za-z\\d]{4}[ ]?[A-Za-z\\d]{7}\\b");


  private static final boolean HASREGEXMETHOD = true;
  private static final boolean HASCONTEXTMETHOD = true;
  private static final boolean HASCHECKSUMMETHOD = false;
  private static final boolean HASDICTIONARY = false;

  private PIIScorer scorer;
  private String[] data;
  private String content;
  boolean loadFromResource;
  boolean fetchWholeContext;
  boolean ocrCorrection;

  
  public DrivingLicenseNumberFinder(String content, String[] data, boolean loadFromResource, boolean ocrCorrection, boolean fetchWholeContext, PIIScorer scorer) {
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
    Pattern patterns[] = isOcrCorrection()? 
        new Pattern[] {LOOSE1, LOOSE2} 
        : new Pattern[] {LICENSE1, LICENSE2};
    return new RegexNameFinder(patterns,"India Driving License");
  }


  @Override
  public PII findRegexPII() throws PIIException  {
    RegexNameFinder finder = getRegexNameFinder();
    // false together with Optional.empty() means no checksum runs, which matches the
    // HasChecksumMethod flag.
    PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, false, Optional.empty(),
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
   * Every entry is returned in its original order. Entries whose regex status reads TRUE are
   * compacted by removing spaces and hyphens, then checked against a structure of 2 letters and 13
   * digits, the same 15 positions the patterns match.
   */
  private List<PIIData> ocrCorrection(List<PIIData> result) throws PIIException {
    List<PIIData> results = new ArrayList<>();
    for(PIIData pii: result) {
      if(pii.getPassReg() == PassType.TRUE.toString()) {
        String value = pii.getText().replaceAll("[ -]", "").trim();
        String [] struct = new String[] {"AL","AL","NU","NU","NU","NU","NU","NU","NU","NU","NU","NU","NU","NU","NU"};
        Map<Integer,List<Character>> found = replacePossibleCharacters(struct, value);
        // Status '1' subtracts both the regex score and the no-checksum score and marks the regex
        // as failed. Other statuses leave the entry unchanged, because there is no checksum to
        // retry.
        if(found.get(-1).get(0) == '1') {
          pii.setScore(MathUtils.sub(MathUtils.sub(pii.getScore(), scorer.getRegexScore()),scorer.getNoChecksumScore()));
          pii.setPassReg(PassType.FALSE);
        }
      }
      results.add(pii);
    }
    return results;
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
   * Reports fixed capability flags; HasChecksumMethod is false because no checksum function is
   * passed to the search.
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
