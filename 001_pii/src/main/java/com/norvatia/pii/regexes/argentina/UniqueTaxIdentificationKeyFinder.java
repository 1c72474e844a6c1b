/*
 * Finds Argentine CUIT/CUIL keys written as XX-XXXXXXXX-X, where the first two digits must be one
 * of seven allowed prefixes. findRegexPII tags each regex match as "CUIT" and passes it to the
 * shared findUsingSpanContextAndChecksum routine with checksum checking on and validateChecksum as
 * the validator. It then attaches the capability flags. findPII simply delegates to findRegexPII.
 * The validator works on the 11 digits that remain after the separators are removed.
 */
package com.norvatia.pii.regexes.argentina;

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
 * Unique tax identification Key (CUIT/CUIL)
 */
public class UniqueTaxIdentificationKeyFinder implements PIIFinder{
    
    //CUIT/CUIL with a known prefix (20, 23, 24, 27, 30, 33, 34)
    //and this syntax (XX-XXXXXXXX-X)
    private static final Pattern CUIL=Pattern.compile("\\b(20|23|24|27|30|33|34)-\\d{8}-\\d\\b");
    
    //Regex
    private static final boolean HASREGEXMETHOD = true;
    //Context
    private static final boolean HASCONTEXTMETHOD = true;
    //Checksum
    private static final boolean HASCHECKSUMMETHOD = true;
    //Pre-defined names
    private static final boolean HASDICTIONARY = false;
    
    /**
     * This logger is used only when checksum validation fails with an exception.
     */
    private static final Logger LOGGER = Logger.getLogger(UniqueTaxIdentificationKeyFinder.class.getName());
    
    private PIIScorer scorer;
    private String[] data;
    private String content;
    boolean loadFromResource;
    boolean fetchWholeContext;
   
     /**
      * The constructor only stores its arguments; the scorer is used later, when findRegexPII
      * runs.
      */
     public UniqueTaxIdentificationKeyFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) throws PIIException {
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
     * The pattern is strict about its dashes, so "20 12345678 6" or "20123456786" is never a
     * candidate from this finder.
     */
    private RegexNameFinder getRegexNameFinder(){ 
        Pattern[] patterns= {CUIL};
        return new RegexNameFinder(patterns, "CUIT");
    }
    
    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder=getRegexNameFinder();
        
        // The method reference is cast to Function<String, PassType> so that it can be wrapped in
        // an Optional. Passing true as the checksum flag lets the validator's result take part in
        // scoring.
        PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, true, 
                Optional.of((Function<String, PassType>) this::validateChecksum), true, loadFromResource, isFetchWholeContext());
        
        //Set finder info to API response
         finalPII.setInfo(getInfoJson());
        return finalPII;
    }
    
    /**
     * The method returns TRUE or FALSE according to the check digit. It returns ERROR, rather than
     * FALSE, when the input cannot be read as at least 11 digits.
     */
    private PassType validateChecksum(String cuitOrCuilNoDash){
         /*Multiply the first 10 digits each one (from left to right) by the digits:
             5, 4, 3, 2, 7, 6, 5, 4, 3, 2. Total = SUM(sequence).
           The check digit is (11 - Total % 11) % 11.*/
         try {
            
             // Punctuation and whitespace are removed before indexing, so "20-12345678-6" becomes
             // "20123456786". Without this step, index 10 would land on a dash and parsing would
             // fail.
             cuitOrCuilNoDash = cuitOrCuilNoDash.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");
             // The check digit is the eleventh character. Input shorter than that throws here and
             // is reported as ERROR.
             final int checkDigit=Integer.parseInt(String.valueOf(cuitOrCuilNoDash.charAt(10)));
             int checkSum=0;
             int[] multiplier= new int[]{5,4,3,2,7,6,5,4,3,2};
             for(int i=0; i<10; i++){
                 int currentDigit=Integer.parseInt(String.valueOf(cuitOrCuilNoDash.charAt(i)));
                 checkSum += currentDigit * multiplier[i];
             }
             
             // Worked example for 2012345678 with weights 5,4,3,2,7,6,5,4,3,2: the products sum to
             // 148, and 148 % 11 = 5. Then (11 - 5) % 11 = 6, so "20-12345678-6" returns TRUE. The
             // outer % 11 turns a remainder of 0 into a check value of 0. A remainder of 1 yields
             // 10, which no single digit can equal, so such keys always return FALSE.
             int result= (11 - (checkSum%11)) % 11;
             return result==checkDigit ? PassType.TRUE : PassType.FALSE; 
         }catch(Exception ex){
             // Any exception, such as a non-digit or a string that is too short, is logged at
             // SEVERE level and turned into ERROR.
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
     * The output differs from that of the non-checksum finders only in HasChecksumMethod, which is
     * true here.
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
