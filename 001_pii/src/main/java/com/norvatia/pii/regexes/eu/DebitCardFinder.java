/*
 * Finds 16-digit card numbers written as four groups of four digits, split by spaces, hyphens or
 * dots, or as one unbroken run. All four patterns share one OpenNLP RegexNameFinder, which goes
 * with the stored candidates, content, scorer and flags to the shared
 * findUsingSpanContextAndChecksum routine. Both the checksum and context tests are on, and
 * validateChecksum supplies the checksum through a Luhn check. The constructor only stores state,
 * which the getters read back at search time. The result carries fixed capability flags.
 */
package com.norvatia.pii.regexes.eu;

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

import org.apache.commons.validator.routines.checkdigit.LuhnCheckDigit;
import org.json.JSONObject;

/**
 * Debit Card Finder.
 * 
 *
 */
public class DebitCardFinder implements PIIFinder {
                       
    /**
     * Each separated pattern requires the same single separator between all four groups, so "1234
     * 5678-9012 3456" matches none of them.
     */
    private static final Pattern   DBC1 = Pattern.compile("\\b([\\d]{4}[ ]{1}[\\d]{4}[ ]{1}[\\d]{4}[ ]{1}[\\d]{4})\\b");
    private static final Pattern   DBC11 = Pattern.compile("\\b([\\d]{4}[-]{1}[\\d]{4}[-]{1}[\\d]{4}[-]{1}[\\d]{4})\\b");
    private static final Pattern   DBC12 = Pattern.compile("\\b([\\d]{4}[.]{1}[\\d]{4}[.]{1}[\\d]{4}[.]{1}[\\d]{4})\\b");
    /**
     * Sixteen digits with no separator. The word boundaries keep it from matching inside a longer
     * digit run.
     */
    private static final Pattern   DBC13 = Pattern.compile("\\b\\d{16}\\b");
   
    
    /**
     * Capability flags echoed by getInfoJson. Checksum is true because a Luhn validator is passed
     * to the shared search.
     */
    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = true;
    private static final boolean HASDICTIONARY = false;
  
     private PIIScorer scorer;
     
     private String [] data;
     private String content;
     boolean loadFromResource;
     boolean fetchWholeContext;
     
     private static final Logger LOGGER = Logger.getLogger(DebitCardFinder.class.getName());
     /**
      * One shared Luhn checker for every instance and call, held in a static final field.
      */
     private static final LuhnCheckDigit LUNHCHECK = new LuhnCheckDigit();
     
     /**
      * Stores the arguments as given, with no check for null or empty content.
      */
     public DebitCardFinder(String content,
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

  private RegexNameFinder getRegexNameFinder() {
    Pattern[] patterns = new Pattern[]{DBC1, DBC11, DBC12, DBC13};
    // The label becomes the span type. One finder serves all four layouts, so each candidate comes
    // from whichever pattern matched it.
    return new RegexNameFinder(patterns, "debit card");
  }  

  @Override
  public PII findRegexPII() throws PIIException {

    RegexNameFinder finder = getRegexNameFinder();          
    // Checksum is enabled and the method reference is cast to Function, so it fits the Optional
    // the shared routine expects.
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
     * Separators must be removed first, because the Luhn check is run on the bare digit string.
     * Example: "0000-0000-0000-0018" becomes "0000000000000018". Counting from the right, 8 stays
     * as it is and the 1 is doubled to 2, so the sum is 10. That is a multiple of ten, so the
     * result is TRUE.
     */
    public PassType validateChecksum(String text){
        
        try{
            
            text = text.replaceAll("\\p{Punct}+","").replaceAll("\\s+", "");           
            boolean isValid = LUNHCHECK.isValid(text);
                        
            // A failed Luhn test gives FALSE, which is kept apart from ERROR for exceptions.
            return (isValid ? PassType.TRUE : PassType.FALSE);
            
        }catch(Exception e){
        // Exceptions are logged and reported as ERROR, so a single unreadable candidate does not
        // abort the search.
        LOGGER.log(Level.SEVERE, "Exception while processing checksum validation."+e.getClass().getSimpleName()+" - "+e.getMessage(), e);
        return PassType.ERROR;
      }
      
    }
  
    
    @Override
  public PII findPII() throws PIIException{
      // Delegates to the regex search, the only detection path here.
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
     * Builds a new JSON object from the four static flags each time it is called.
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
