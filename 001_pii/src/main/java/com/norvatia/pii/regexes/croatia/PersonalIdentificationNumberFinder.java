/*
 * Finds eleven-digit numbers, bare or with an "HR" prefix, and checks each match through
 * validateChecksum. findRegexPII hands the RegexNameFinder, the stored inputs and a method
 * reference to validateChecksum to the shared findUsingSpanContextAndChecksum search, then
 * attaches the capability flags. validateChecksum normalises the span and delegates to the shared
 * CHECKDIGIT instance, mapping the outcome to TRUE, FALSE or ERROR.
 */
package com.norvatia.pii.regexes.croatia;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.PassType;
import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.utils.validation.CheckDigit;
import com.norvatia.pii.utils.validation.CheckISO7064Mod11_10;

import java.util.Optional;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

//Context Supported
public class PersonalIdentificationNumberFinder implements PIIFinder {
    //Output Parameters
    private static final Pattern OIB
            = Pattern.compile("\\b\\d{11}[.]?\\b|\\bHR(\\d{11})\\b",Pattern.CASE_INSENSITIVE);
    /**
     * Only getInfoJson reads these flags; HASCHECKSUMMETHOD being true does not by itself enable
     * validation, which comes from the arguments passed in findRegexPII.
     */
    private static final boolean HASREGEXMETHOD=true;
    private static final boolean HASCONTEXTMETHOD=true;
    private static final boolean HASCHECKSUMMETHOD=true;
    private static final boolean HASDICTIONARY=false;
   
    private PIIScorer scorer;
    private final static Logger LOGGER = Logger.getLogger(PersonalIdentificationNumberFinder.class.getName());
    private String data[];
    private String content;
    boolean loadFromResource;
    boolean fetchWholeContext;
    /**
     * A single static instance is shared by all finders of this class, and its verify call is the
     * only checksum rule applied.
     */
    private static final CheckDigit CHECKDIGIT
            = new CheckISO7064Mod11_10();

    public PIIScorer getScorer() {
        return scorer;
    }

    public void setScorer(PIIScorer scorer) {
        this.scorer = scorer;
    }

    /**
     * OIB has two alternatives: eleven digits with an optional trailing dot (kept only when a word
     * character follows), or "HR" directly joined to eleven digits. CASE_INSENSITIVE lets
     * "hr12345678901" match as well.
     */
    private RegexNameFinder getRegexNameFinder() {
        Pattern[] patterns
                = {OIB};
        RegexNameFinder nameFinder
                = new RegexNameFinder(
                        patterns,
                        "Crotia Personal Identification Number");
        return nameFinder;
    }

    @Override
    public PII findRegexPII()  throws PIIException {
        RegexNameFinder nF = getRegexNameFinder();
       
        // The cast gives the method reference the Function<String, PassType> type that Optional.of
        // needs. The leading true sits where the checksum-free finders pass false.
        PII finalPII= findUsingSpanContextAndChecksum(nF, getData(), getContent(),
                scorer, true, Optional.of((Function<String, PassType>) this::validateChecksum), true,loadFromResource,isFetchWholeContext());
        finalPII.setInfo(getInfoJson());
        return finalPII;
    }

    /**
     * Returns TRUE or FALSE from CHECKDIGIT, or ERROR when any exception occurs. A null span
     * throws inside the try on replaceAll, so it also yields ERROR.
     */
    public PassType validateChecksum(String span) {
            try{
                       // Removes a trailing dot the pattern may have captured, plus any other
                       // punctuation or whitespace, before the prefix test.
                       span=span.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");
                       // Upper-casing here matches the case-insensitive pattern, so
                       // "hr12345678901" becomes "12345678901" before verify.
                       if(span.toUpperCase().startsWith("HR"))
                           span=span.substring(2);
                           if (CHECKDIGIT.verify(span)) {
                                    return PassType.TRUE;
                                } else {
                                    return PassType.FALSE;
                                }
            }catch(Exception e){
            // Logs the exception and falls through to return ERROR instead of throwing, so the
            // caller gets a result for every span.
            LOGGER.log(Level.SEVERE, "Exception while processing checksum validation." +e.getClass().getSimpleName()+ " - " + e.getMessage(), e);
            }
            return  PassType.ERROR;
        }

    @Override
    public PII findPII() throws PIIException {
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
     * Stores its arguments only; the checksum runs only during findPII.
     */
    public PersonalIdentificationNumberFinder(String content, String data[],boolean loadFromResource,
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
    
     public JSONObject getInfoJson(){
        JSONObject info =new JSONObject();
        info.put("HasRegexMethod", HASREGEXMETHOD);
        info.put("HasContextMethod", HASCONTEXTMETHOD);
        info.put("HasChecksumMethod", HASCHECKSUMMETHOD);
        info.put("HasDictionary", HASDICTIONARY);

        return info;
    }
}
