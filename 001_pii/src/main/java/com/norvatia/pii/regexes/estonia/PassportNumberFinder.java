/*
 * Finds Estonian passport numbers: one ASCII letter followed by seven digits. The pattern is
 * wrapped in OpenNLP's RegexNameFinder and passed to the shared findUsingSpanContextAndChecksum
 * routine with the stored candidates, content, scorer and flags. Only the pattern and context
 * tests apply, because the checksum test is off. State is just the constructor's arguments, read
 * back through the getters at search time, and the result is labelled with fixed capability flags.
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
 * Passport Number finder.
 * 
 * 
 */
public class PassportNumberFinder implements PIIFinder {

  /**
   * Needs exactly one letter then seven digits, with word boundaries on both sides. "K1234567"
   * matches, while "AB1234567" fails because no boundary sits between A and B.
   */
  private static final Pattern   PASSPORT = Pattern.compile("\\b[A-Za-z]\\d{7}\\b");
  
  /**
   * Capability flags reported by getInfoJson. Checksum is false here, matching the false passed to
   * the shared search.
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
   * Only stores the arguments. Content and candidates can be replaced later through the setters
   * before searching.
   */
  public PassportNumberFinder(String content,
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
   * The label given here becomes the type of each span the finder returns.
   */
  private RegexNameFinder getRegexNameFinder() {
    Pattern[] patterns = new Pattern[]{PASSPORT};
    return new RegexNameFinder(patterns, "Estonia Passport Number");
  }  

  @Override
  public PII findRegexPII() throws PIIException {

    RegexNameFinder finder = getRegexNameFinder();          
    // The empty Optional goes with the false checksum flag, so no validator is supplied for
    // passport candidates.
    PII finalPII = findUsingSpanContextAndChecksum(finder,
                                                    getData(), //candidates
                                                    getContent(), //content
                                                    scorer,
                                                    false,  //hasCheckSumTest
                                                    Optional.empty(), //checksum test function
                                                    true, // hasContext test
                                                    loadFromResource, //loadDataFromResource
                                                    isFetchWholeContext());                         //fetchWholeCandidateContext
    
    // Replaces the result's info with this finder's capability flags before returning it.
    finalPII.setInfo(this.getInfoJson());  
    
    return finalPII;
      
  }
  
  
  @Override
    public PII findPII() throws PIIException{
      // Delegates to the regex search, which is the only search this finder has.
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
     * Rebuilt on every call, with four boolean keys taken from the static flags.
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
