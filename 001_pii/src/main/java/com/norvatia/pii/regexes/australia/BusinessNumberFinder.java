/*
 * Finds Australian Business Numbers: eleven digits grouped 2-3-3-3, either dashed throughout or
 * with optional spaces. findRegexPII tags the matches of both patterns as "businessnumber" and
 * passes them to the shared findUsingSpanContextAndChecksum routine with checksum checking on and
 * validateChecksum as the validator. It then attaches the capability flags. findPII delegates to
 * findRegexPII. The validator applies a weighted sum that must be divisible by 89.
 */
package com.norvatia.pii.regexes.australia;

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
 * Australian Business Number (ABN)
 */
public class BusinessNumberFinder implements PIIFinder {
    //Australian Business Number
    //Syntax:
    
    //XX-XXX-XXX-XXX (with dash)
    private static final Pattern ABN1=Pattern.compile("\\b\\d{2}[-](\\d{3}[-]){2}\\d{3}\\b");
    
    //XX XXX XXX XXX (space optional)
    private static final Pattern ABN2=Pattern.compile("\\b\\d{2}[ ]?(\\d{3}[ ]?){2}\\d{3}\\b");
    
    
    //Regex
    private static final boolean HASREGEXMETHOD = true;
    //Context
    private static final boolean HASCONTEXTMETHOD = true;
    //Checksum
    private static final boolean HASCHECKSUMMETHOD = true;
    //Pre-defined names
    private static final boolean HASDICTIONARY = false;
    
    /**
     * This logger is used only when the checksum step throws.
     */
    private static final Logger LOGGER = Logger.getLogger(BusinessNumberFinder.class.getName());
    
    private PIIScorer scorer;
    private String[] data;
    private String content;
    boolean loadFromResource;
    boolean fetchWholeContext;
   
     /**
      * The fields are stored here without checks, and each search reads them.
      */
     public BusinessNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) throws PIIException {
        setData(data);
        setContent(content);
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
    
    /**
     * ABN1 needs a dash between every group, while ABN2 accepts any mix of single spaces and no
     * separator. Both yield exactly 11 digits.
     */
    private RegexNameFinder getRegexNameFinder(){ 
        Pattern[] patterns= {ABN1, ABN2};
        return new RegexNameFinder(patterns, "businessnumber");
    }
     
     @Override
    public PII findRegexPII() throws PIIException {
        // A new finder is created on each call, so repeated searches share no matcher state.
        RegexNameFinder finder=getRegexNameFinder();
        
        //Checksum and Context increase confidence.
        PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, true, 
                Optional.of((Function<String, PassType>) this::validateChecksum), true, loadFromResource, isFetchWholeContext());
        
        //Set finder info to API response
         finalPII.setInfo(getInfoJson());
        return finalPII;
    }
     
     /**
      * The method returns TRUE when the weighted total is a multiple of 89, and FALSE otherwise.
      * It returns ERROR when the cleaned text holds a non-digit or fewer than 11 digits.
      */
     private PassType validateChecksum(String abnLess4){
         /*- Subtract one from the first digit.
         - Multiply the first 11 digits, each one by the digits: 
            10, 1, 3, 5, 7, 9, 11, 13, 15, 17,19. Total = SUM(sequence)*/
         //Valid when the total is divisible by 89
         try {
            
             // Dashes and spaces are stripped, so "12 000 000 000" becomes "12000000000" before
             // the digits are read.
             abnLess4 = abnLess4.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");
             // The 11 weights fix how many digits enter the sum. Any digits after the eleventh are
             // parsed but ignored.
             int[] mult= new int[]{10, 1, 3, 5, 7, 9, 11, 13, 15, 17,19};
             int total;
             //Split digits as array
             int[] digits= new int[abnLess4.length()];
             // Every character is parsed, so a non-digit anywhere throws and ends in ERROR.
             for(int i=0; i<abnLess4.length(); i++){
                 digits[i]=Integer.parseInt(String.valueOf(abnLess4.charAt(i)));
                 // Only the first digit is lowered by one, so a leading 0 becomes -1 rather than
                 // failing.
                 if(i==0)
                     digits[i]=digits[i]-1;
             }
             //Proceed with checksum
             total=0;
             // If fewer than 11 digits are present, digits[i] goes out of bounds here, and the
             // caught exception gives ERROR.
             for(int i=0; i<mult.length; i++){
                 total += digits[i] * mult[i];
             }
             
             // Worked examples: "10 000 000 000" gives a first digit of 0 and a total of 0, which
             // returns TRUE. "12 000 000 000" gives 0*10 + 2*1 = 2, which returns FALSE.
             // "00000000000" gives -1*10 = -10, and Java's -10 % 89 is -10, so it returns FALSE.
             return (total%89)==0 ? PassType.TRUE : PassType.FALSE; 
         }catch(Exception ex){
             // The exception type and message are logged with the stack trace, and the candidate
             // is reported as ERROR.
             LOGGER.log(Level.SEVERE, "Exception while processing checksum validation." 
                  + ex.getClass().getSimpleName() + " - " + ex.getMessage(), ex);
             return PassType.ERROR;
         }
     }
    
     @Override
    public PII findPII() throws PIIException {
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
     * For this finder, regex, context and checksum are true and dictionary is false.
     */
    public JSONObject getInfoJson(){
        JSONObject res=new JSONObject();
        res.put("HasRegexMethod", HASREGEXMETHOD);
        res.put("HasContextMethod", HASCONTEXTMETHOD);
        res.put("HasChecksumMethod", HASCHECKSUMMETHOD);
        res.put("HasDictionary", HASDICTIONARY);
        return res;
    }
}
