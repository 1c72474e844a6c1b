/*
 * Finds Estonian VAT numbers, "EE" plus nine digits written in five layouts, and checks their
 * check digit. All five patterns go into one OpenNLP RegexNameFinder, which is passed with the
 * stored candidates, content, scorer and flags to the shared findUsingSpanContextAndChecksum
 * routine. That routine also receives validateChecksum as its checksum function, with both the
 * checksum and context tests on. validateChecksum strips the match to digits and compares the
 * ninth digit with one derived from a weighted sum of the first eight. The capability flags are
 * attached to the result.
 */
package com.norvatia.pii.regexes.estonia;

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

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/**
 * Value Added Tax number finder for Estonia.
 *
 */
public class ValueAddedTaxNumberFinder implements PIIFinder {

  /**
   * Five layouts, each with an optional space or hyphen after "EE". The first four split the nine
   * digits into three groups of three, separated by dots, commas, hyphens or spaces. The fifth
   * takes nine digits in a row, so "EE 123.456.789" and "ee123456789" both match.
   */
  private static final Pattern   VAT1 = Pattern.compile("\\bEE[ -]?(\\d{3}[.]){2}\\d{3}\\b", Pattern.CASE_INSENSITIVE);
  private static final Pattern   VAT2 = Pattern.compile("\\bEE[ -]?(\\d{3}[,]){2}\\d{3}\\b", Pattern.CASE_INSENSITIVE);
  private static final Pattern   VAT3 = Pattern.compile("\\bEE[ -]?(\\d{3}[-]){2}\\d{3}\\b", Pattern.CASE_INSENSITIVE);
  private static final Pattern   VAT4 = Pattern.compile("\\bEE[ -]?(\\d{3}[ ]){2}\\d{3}\\b", Pattern.CASE_INSENSITIVE);
  private static final Pattern   VAT5 = Pattern.compile("\\bEE[ -]?\\d{9}\\b", Pattern.CASE_INSENSITIVE);

  /**
   * Checksum is true here because validateChecksum is supplied to the shared search.
   */
  private static final boolean HASREGEXMETHOD = true;
  private static final boolean HASCONTEXTMETHOD = true;
  private static final boolean HASCHECKSUMMETHOD = true;
  private static final boolean HASDICTIONARY = false;
  
  private PIIScorer scorer;
  
  private static final Logger LOGGER = Logger.getLogger(ValueAddedTaxNumberFinder.class.getName());
    
  private String[] data;
  private String content;
  boolean loadFromResource;
  boolean fetchWholeContext;
  
  /**
   * Unlike the other finders, this constructor declares no checked exception; it only stores its
   * arguments.
   */
  public ValueAddedTaxNumberFinder(String content,
                                    String[] data,
                                    boolean loadFromResource,
                                    boolean fetchWholeContext,
                                    PIIScorer scorer){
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
    

  private RegexNameFinder getRegexNameFinder() {
    // The order of the patterns does not limit matching, since each pattern is tried against the
    // content.
    Pattern[] patterns = new Pattern[]{VAT1, VAT2, VAT3, VAT4, VAT5};
    return new RegexNameFinder(patterns, "estonia vat");
  }

  
  @Override
  public PII findRegexPII() throws PIIException {

    RegexNameFinder finder = getRegexNameFinder();          
    // The cast picks the Function type for the method reference, so it fits the Optional parameter
    // of the shared routine.
    PII finalPII = findUsingSpanContextAndChecksum(finder,
                                                    getData(), //candidates
                                                    getContent(), //content
                                                    scorer,
                                                    true,  //hasCheckSumTest
                                                    Optional.of((Function<String, PassType>) this::validateChecksum), //checksum test function
                                                    true, // hasContext test
                                                    loadFromResource, //loadDataFromResource
                                                    isFetchWholeContext());                         //fetchWholeCandidateContext
    
    finalPII.setInfo(this.getInfoJson());  
    
    return finalPII;
      
  }
  
  /**
   * The first replace strips punctuation and whitespace, and the second drops the letters "EE",
   * leaving only digits. The weights 3, 7, 1 repeat over the first eight digits, and the check
   * digit is the distance from that sum up to the next multiple of ten, or 0 when the sum already
   * ends in 0. Example: "EE100000007" gives digits 1,0,0,0,0,0,0,0,7. The sum is 3, ceil(3/10)*10
   * = 10, so the check is 7, which equals the ninth digit, and the result is TRUE.
   */
  private PassType validateChecksum(String text){
        
      text = text.replaceAll("\\p{Punct}+","").replaceAll("\\s+", "");
      String sanitized = text.replaceAll("[^0-9]","");
      
      try{
        // Turns each character into its digit value, so '7' becomes 7.
        int[] d = sanitized.chars().map(c -> c - '0').toArray();           
        // weighted sum of the first eight digits; the ninth is the check digit
        int r = (3*d[0] + 7*d[1] + 1*d[2] + 3*d[3] + 7*d[4] + 1*d[5] + 3*d[6] + 7*d[7]);
        int check = ((int)(10*Math.ceil((double)r/10) - r));                       
        // Digits after the ninth are ignored. With fewer than nine digits the index throws and the
        // catch returns ERROR.
        return d[8] == check ? PassType.TRUE : PassType.FALSE;
      }catch(Exception e){
        // Any failure is logged and turned into ERROR rather than thrown, so one bad candidate
        // does not stop the search.
        LOGGER.log(Level.SEVERE, "Exception while processing checksum validation."+e.getClass().getSimpleName()+" - "+e.getMessage(), e);
        return PassType.ERROR;
      }
    }

    
  @Override
  public PII findPII() throws PIIException{
      // The regex search with checksum is the only path, so findPII delegates to it.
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
     * Reports the four static flags as a new JSON object on each call.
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
