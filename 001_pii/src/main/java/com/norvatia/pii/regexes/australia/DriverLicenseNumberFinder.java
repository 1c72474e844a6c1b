/*
 * Finds candidate Australian driver licence numbers using six broad alphanumeric and digit-group
 * patterns, with no checksum. findRegexPII runs them through the shared
 * findUsingSpanContextAndChecksum routine, so only context can raise confidence. It then passes
 * the resulting non-dictionary list through remWhiteWord and writes the filtered list back onto
 * the same PII object. The capability flags are attached before it returns, and findPII delegates
 * to findRegexPII.
 */
package com.norvatia.pii.regexes.australia;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIData;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/**
 * Australian Driver Licence Number (AusDLN)
 */
public class DriverLicenseNumberFinder implements PIIFinder{

    //Driver's License. Alphanumeric (various formats). Length various.
    private static final Pattern LICENSE1=Pattern.compile("(\\b[A-Za-z0-9]{2}\\d{2}[A-Za-z0-9]{5}\\b)|(\\b([a-zA-Z]{1,2})?\\d{4,9}\\b)|(\\b[A-Za-z\\d]{9}\\b)");
    //"dd-dd-dddd"
    private static final Pattern LICENSE2=Pattern.compile("(\\b\\d{2}([- ]?)\\d{2}\\2\\d{4}\\b)");
    //"ddd-ddd-ddd", "ddd-ddd-dddd"
    private static final Pattern LICENSE3=Pattern.compile("(\\b\\d{3}([- ]?)\\d{3}\\2\\d{3,4}\\b)");
    //"1234XX"
    private static final Pattern LICENSE4=Pattern.compile("(\\b\\d{4}[A-Z]{2}\\b)", Pattern.CASE_INSENSITIVE);
    //"XXXXXX", "XXXXXXXX" or "XXXXXXXXXX"
    private static final Pattern LICENSE5=Pattern.compile("(\\b[A-Z0-9]{6}\\b)|(\\b[A-Z0-9]{8}\\b)|(\\b[A-Z0-9]{10}\\b)", Pattern.CASE_INSENSITIVE);
    //"0-000-000-000 (with separator)", or "0000000000" (without separator). This is for numerical only
    private static final Pattern LICENSE6=Pattern.compile("(\\b\\d{1}([- ]?)\\d{3}\\2\\d{3}\\2\\d{3}\\b)");
    
    //Regex
    private static final boolean HASREGEXMETHOD = true;
    //Context
    private static final boolean HASCONTEXTMETHOD = true;
    //Checksum
    private static final boolean HASCHECKSUMMETHOD = false;
    //Pre-defined names
    private static final boolean HASDICTIONARY = false;
    
    private PIIScorer scorer;
    private String[] data;
    private String content;
    boolean loadFromResource;
    boolean fetchWholeContext;
   
     /**
      * The constructor stores the arguments that findRegexPII later reads; none are checked here.
      */
     public DriverLicenseNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) throws PIIException {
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
     * Each call builds a fresh finder that tags matches from all six patterns as "license".
     */
    private RegexNameFinder getRegexNameFinder(){ 
       // The patterns overlap heavily. For example, "123456" matches both LICENSE1's
       // four-to-nine-digit branch and LICENSE5's six-character branch. In LICENSE2, LICENSE3 and
       // LICENSE6, the backreference \2 forces every separator to match the first one, so
       // "12-34-5678" matches LICENSE2 but "12-34 5678" does not.
       Pattern[] patterns= {LICENSE1, LICENSE2, LICENSE3, LICENSE4, LICENSE5, LICENSE6};
        return new RegexNameFinder(patterns, "license");
    }
     
    @Override
    public PII findRegexPII() throws PIIException {
        // The checksum flag is false and no validator is given, so candidates are judged only by
        // pattern and context.
        RegexNameFinder finder=getRegexNameFinder();
        
        //No Checksum. We can increase confidence using the Context.
        PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, false, Optional.empty(), true, loadFromResource, 
                isFetchWholeContext());
        // The non-dictionary results are read back out of the PII object so they can be filtered
        // after the shared routine has scored them.
        List<PIIData> result = finalPII.getNonDictPII();
        // The list is reassigned to the value returned by remWhiteWord, so the filtered list is
        // what gets stored.
        result = remWhiteWord(result);
        //Set finder info to API response
        finalPII.setInfo(getInfoJson());
        // Without this write-back, the filtered list would be discarded and the caller would see
        // the unfiltered results.
        finalPII.setNonDictPII(result);
        return finalPII;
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
     * The flags are constants: regex and context true, checksum and dictionary false.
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
