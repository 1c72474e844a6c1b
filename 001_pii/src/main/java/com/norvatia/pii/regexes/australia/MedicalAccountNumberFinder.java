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
 * Australian Medical Account Number (AMAN)
 */
public class MedicalAccountNumberFinder implements PIIFinder{

    //Australian Medical Account Number (AMAN)
    //Numeric, starting with 2-6. Length: 10-11 digits, optional trailing dot
    private static final Pattern AMAN=Pattern.compile("\\b[2-6]\\d{9,10}[.]?\\b");
    
    //Regex
    private static final boolean HASREGEXMETHOD = true;
    //Context
    private static final boolean HASCONTEXTMETHOD = true;
    //Checksum
    private static final boolean HASCHECKSUMMETHOD = true;
    //Pre-defined names
    private static final boolean HASDICTIONARY = false;
    
    private static final Logger LOGGER = Logger.getLogger(MedicalAccountNumberFinder.class.getName());
    
    private PIIScorer scorer;
    private String[] data;
    private String content;
    boolean loadFromResource;
    boolean fetchWholeContext;
   
     public MedicalAccountNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) throws PIIException {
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
    
    private RegexNameFinder getRegexNameFinder(){ 
        // The pattern allows 10 or 11 digits starting with 2 to 6 and an optional trailing dot.
        // The checksum, however, reads only the first nine digits.
        Pattern[] patterns= {AMAN};
        return new RegexNameFinder(patterns, "aman");
    }
     
     @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder=getRegexNameFinder();
        
        //Checksum and Context increase confidence.
        PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, true, 
                Optional.of((Function<String, PassType>) this::validateChecksum), true, loadFromResource, isFetchWholeContext());
        //Set finder info to API response
         finalPII.setInfo(getInfoJson());
        return finalPII;
    }
     
     /**
      * Returns TRUE when the weighted sum of digits 1 to 8, modulo 10, equals digit 9. Any parse
      * or length error is logged and returns ERROR. Digits after the ninth are not checked.
      */
     private PassType validateChecksum(String noSp){
         /*
        - Multiply the first eight digits by repeating sequence: 1 3 7 9 1 3 7 9. Total = summation of each product
        - Divide that total by 10 (modulus = remainder), checksum = verification digit (9th digit) 
         */
         try {
             // Punctuation removal also drops the optional trailing dot, so charAt sees digits
             // only.
             noSp = noSp.replaceAll("\\s+", "").replaceAll("\\p{Punct}+", "");
             
             int[] mult= new int[]{1, 3, 7, 9, 1, 3, 7, 9}; //Multiplier
             //Split digits as array:
             int[] digits= new int[9];
             for(int i=0; i<9; i++){
                 digits[i]=Integer.parseInt(String.valueOf(noSp.charAt(i)));
             }
             
             //Proceed with checksum:
             int total=0;
             for(int i=0; i<mult.length; i++){
                 total += digits[i] * mult[i];
             }
             //Lets identify digit 9:
             int digit8=digits[8];
             // Worked example with 2123456709. The weighted sum is 2+3+14+27+4+15+42+63 = 170, and
             // 170 % 10 = 0, which equals the ninth digit 0, so it passes.
             return (total%10)==digit8 ? PassType.TRUE : PassType.FALSE; 
         }catch(Exception ex){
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
    
    public JSONObject getInfoJson(){
        JSONObject res=new JSONObject();
        res.put("HasRegexMethod", HASREGEXMETHOD);
        res.put("HasContextMethod", HASCONTEXTMETHOD);
        res.put("HasChecksumMethod", HASCHECKSUMMETHOD);
        res.put("HasDictionary", HASDICTIONARY);
        return res;
    }
    
}
