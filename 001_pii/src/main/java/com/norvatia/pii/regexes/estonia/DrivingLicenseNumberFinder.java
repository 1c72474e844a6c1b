/*
 * Finds Estonian driving licence numbers by wrapping a single case-insensitive pattern in
 * OpenNLP's RegexNameFinder. It hands that finder, the stored candidates, content, scorer and
 * flags to the shared findUsingSpanContextAndChecksum routine, with the checksum test off and the
 * context test on. The constructor only stores its arguments, and the search reads them back
 * through the getters, so setters called before findPII change what is searched. The returned PII
 * then gets a JSON object of fixed capability flags.
 */
package com.norvatia.pii.regexes.estonia;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/**
 * Driving Licence Number finder.
 *
 */
public class DrivingLicenseNumberFinder implements PIIFinder {
  
  /**
   * Matches "ET" in any letter case followed by exactly six digits. The word boundaries reject
   * longer digit runs, so "et123456" matches but "ET1234567" does not.
   */
  private static final Pattern   LICENSE = Pattern.compile("\\b(?i)ET\\d{6}\\b", Pattern.CASE_INSENSITIVE);
  
  /**
   * Fixed capability flags; getInfoJson is their only reader, and they do not switch any behaviour
   * here.
   */
  private static final boolean HASREGEXMETHOD = true;
  private static final boolean HASCONTEXTMETHOD = true;
  private static final boolean HASCHECKSUMMETHOD = false;
  private static final boolean HASDICTIONARY = false;
  
  private PIIScorer scorer;
  
  private String[] data;
  private String content;
  boolean loadFromResource;
  boolean fetchWholeContext;
  
  
  /**
   * No argument is checked or copied; the array and scorer references are kept as given.
   */
  public DrivingLicenseNumberFinder(String content,
                        String[] data,
                        boolean loadFromResource,
                        boolean fetchWholeContext,
                        PIIScorer scorer) throws PIIException{
       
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
    

  /**
   * A new finder is built on every search call. The label becomes the type of each span it
   * reports.
   */
  private RegexNameFinder getRegexNameFinder() {
    Pattern[] patterns = new Pattern[]{LICENSE};
    return new RegexNameFinder(patterns, "Estonia Driving License Number");
  }  

  @Override
  public PII findRegexPII() throws PIIException {
  
    RegexNameFinder finder = getRegexNameFinder();          
    // Checksum is off, so Optional.empty() is passed as its function, and only the pattern and
    // context tests apply to candidates.
    PII finalPII = findUsingSpanContextAndChecksum(finder,
                                                    getData(), //candidates
                                                    getContent(), //content
                                                    scorer,
                                                    false,  //hasCheckSumTest
                                                    Optional.empty(), //checksum test function
                                                    true, // hasContext test
                                                    loadFromResource, //loadDataFromResource
                                                    isFetchWholeContext());                         //fetchWholeCandidateContext
    
    // Stamps the capability flags onto the result, so callers can tell which tests stood behind
    // it.
    finalPII.setInfo(this.getInfoJson());  
    
    return finalPII;
      
  }
  
  
  @Override
    public PII findPII() throws PIIException{
      // The regex path is the only search, so the general entry point delegates straight to it.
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
    
    /**
     * Builds a new JSON object on each call with the same four keys, and its values never change
     * at runtime.
     */
    public JSONObject getInfoJson(){
        JSONObject jobj = new JSONObject();
        jobj.put("HasRegexMethod", HASREGEXMETHOD);
        jobj.put("HasContextMethod", HASCONTEXTMETHOD);
        jobj.put("HasChecksumMethod", HASCHECKSUMMETHOD);
        jobj.put("HasDictionary", HASDICTIONARY);
        return jobj;
    }
}
