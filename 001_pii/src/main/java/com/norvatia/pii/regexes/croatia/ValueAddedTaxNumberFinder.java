/*
 * Finds Croatian-style VAT numbers, written as "HR" plus eleven digits, and confirms each match
 * with an in-class MOD 11-10 check. Five patterns cover digits grouped 2-3-3-3 by dots, commas,
 * hyphens or spaces, or left ungrouped, with an optional space or hyphen after the prefix.
 * findRegexPII passes the finder, the stored inputs and validateChecksum to the shared
 * findUsingSpanContextAndChecksum search, then attaches the flags from getInfoJson.
 * validateChecksum reduces a span to its digits and runs the check.
 */
package com.norvatia.pii.regexes.croatia;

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

//Context Supported
public class ValueAddedTaxNumberFinder implements PIIFinder {
    //Output Parameters
    private static final Pattern VAT1 = Pattern.compile("\\bHR[ -]?\\d{2}[.]\\d{3}[.]\\d{3}[.]\\d{3}\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern VAT2 = Pattern.compile("\\bHR[ -]?\\d{2}[,]\\d{3}[,]\\d{3}[,]\\d{3}\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern VAT3 = Pattern.compile("\\bHR[ -]?\\d{2}[-]\\d{3}[-]\\d{3}[-]\\d{3}\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern VAT4 = Pattern.compile("\\bHR[ -]?\\d{2}[ ]\\d{3}[ ]\\d{3}[ ]\\d{3}\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern VAT5 = Pattern.compile("\\bHR[ -]?\\d{11}\\b", Pattern.CASE_INSENSITIVE);
    /**
     * Read only by getInfoJson; validation is actually switched on by the arguments in
     * findRegexPII.
     */
    private static final boolean HASREGEXMETHOD=true;
    private static final boolean HASCONTEXTMETHOD=true;
    private static final boolean HASCHECKSUMMETHOD=true;
    private static final boolean HASDICTIONARY=false;
  
    private PIIScorer scorer;
    private final static Logger LOGGER = Logger.getLogger(ValueAddedTaxNumberFinder.class.getName());
    private String data[];
    private String content;
    boolean loadFromResource;
    boolean fetchWholeContext;

    public PIIScorer getScorer() {
        return scorer;
    }

    public void setScorer(PIIScorer scorer) {
        this.scorer = scorer;
    }

    private RegexNameFinder getRegexNameFinder() {
        Pattern[] patterns
                = {VAT1, VAT2, VAT3, VAT4, VAT5};
        RegexNameFinder nameFinder
                = new RegexNameFinder(
                        patterns,
                        "croatia vat");
        return nameFinder;
    }

    @Override
    public PII findRegexPII()  throws PIIException {
        RegexNameFinder nF = getRegexNameFinder();
       
        PII finalPII=findUsingSpanContextAndChecksum(nF, getData(), getContent(),
                    scorer,true, Optional.of((Function<String, PassType>) this::validateChecksum), true,loadFromResource,isFetchWholeContext());
        finalPII.setInfo(getInfoJson());
        return finalPII;
    }

    /**
     * Returns TRUE when the final value is 1, FALSE otherwise, and ERROR when fewer than eleven
     * digits remain, since charAt then throws inside the try. Only the first eleven digits are
     * read.
     */
    private  PassType validateChecksum(String candidate) {
            /*MOD 11-10*/
            /*
             * Regex used [^0-9]
             */
            //Removing punctuation and spaces
        candidate=candidate.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");
        String stTemp = candidate.replaceAll("[^0-9]", "");
            //Checksum Validation
            try{
                int[] arrayV = new int[11];
                int chknr = 0;
                // The running value starts at 10. For each of the first ten digits it becomes
                // (value + digit) mod 10, with 0 replaced by 10, then doubled mod 11. For
                // 1234567890 the values after each digit are 2, 8, 2, 1, 1, 3, 9, 3, 4, 8.
                int soma = 10;
                for (int i = 0; i < 11; i++) {
                    arrayV[i] = Character.getNumericValue(stTemp.charAt(i));
                }
                for (int i = 0; i < 10; i++) {
                    soma = arrayV[i] + soma;
                    soma = soma % 10;
                    if (soma == 0) {
                        soma = 10;
                    }
                    soma = soma * 2;
                    soma = soma % 11;
                }
                // Continuing that example, (8 + 3) mod 10 = 1, so "HR12345678903" passes, and any
                // other final digit fails.
                chknr = (soma + arrayV[10]) % 10;
                if (chknr != 1) {
                               return PassType.FALSE;
                                } else {
                                   return PassType.TRUE;
                                }
            }catch(Exception e){
            // Logs the exception and falls through to return ERROR, so a short digit string does
            // not abort the search.
            LOGGER.log(Level.SEVERE, "Exception while processing checksum validation." +e.getClass().getSimpleName()+ " - " + e.getMessage(), e);
            }
            return  PassType.ERROR;
        }

    @Override
    public PII findPII()  throws PIIException {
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

    /**
     * Stores its arguments only; no matching or validation happens until findPII.
     */
    public ValueAddedTaxNumberFinder(String content, String data[],boolean loadFromResource,
            boolean fetchWholeContext, PIIScorer scorer) {
        setData(data);
        setContent(content);
        this.loadFromResource = loadFromResource;
        this.setFetchWholeContext(fetchWholeContext);
        setScorer(scorer);

    }

    public boolean isFetchWholeContext() {
        return fetchWholeContext;
    }

    public void setFetchWholeContext(boolean fetchWholeContext) {
        this.fetchWholeContext = fetchWholeContext;
    }
    
     /**
      * Builds a new JSONObject on each call; HasChecksumMethod is true here, matching the
      * validator passed in findRegexPII.
      */
     public JSONObject getInfoJson(){
        JSONObject info =new JSONObject();
        info.put("HasRegexMethod", HASREGEXMETHOD);
        info.put("HasContextMethod", HASCONTEXTMETHOD);
        info.put("HasChecksumMethod", HASCHECKSUMMETHOD);
        info.put("HasDictionary", HASDICTIONARY);

        return info;
    }
}
