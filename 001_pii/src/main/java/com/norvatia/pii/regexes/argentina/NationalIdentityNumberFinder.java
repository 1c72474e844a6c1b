/*
 * Finds candidate Argentine national identity numbers: eight digits grouped 2-3-3, either with a
 * dot between every group or with optional single spaces. findPII delegates to findRegexPII, which
 * builds a regex finder from both patterns and hands it, with the stored data, content, scorer and
 * flags, to the shared findUsingSpanContextAndChecksum routine with checksum checking turned off.
 * It then attaches the capability flags as JSON. The constructor must have stored every field
 * first, because findRegexPII reads them all.
 */
package com.norvatia.pii.regexes.argentina;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/**
 * National Identity Number (Argentina)
 */
public class NationalIdentityNumberFinder implements PIIFinder {

    //National Identity Number (ANIN)
    private static final Pattern ANIN1 = Pattern.compile("\\b\\d{2}[\\.]\\d{3}[\\.]\\d{3}\\b");
    /**
     * The spaces are optional and independent, so "12 345 678", "12345678" and "12 345678" all
     * match, while "12.345.678" is covered by ANIN1.
     */
    private static final Pattern ANIN2 = Pattern.compile("\\b\\d{2}[ ]?\\d{3}[ ]?\\d{3}\\b");
    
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
    /**
     * There is no setter for this field, so the value given to the constructor is the one
     * forwarded on every search.
     */
    boolean loadFromResource;
    boolean fetchWholeContext;
   
     /**
      * The fields are only stored here; nothing in this body validates them or throws.
      */
     public NationalIdentityNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) throws PIIException {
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
     * A new finder is built on each call, and every match from either pattern is tagged with the
     * type "anin".
     */
    private RegexNameFinder getRegexNameFinder(){ 
        Pattern[] patterns= {ANIN1, ANIN2};
        return new RegexNameFinder(patterns, "anin");
    }
     
    @Override
    public PII findRegexPII() throws PIIException {
        // The arguments after the scorer are: checksum off, no validator, true, the resource flag,
        // and the whole-context flag. Context is therefore the only means of raising confidence
        // for these matches.
        RegexNameFinder finder=getRegexNameFinder();
        
        //No Checksum. We can increase confidence using the Context when candidate is valid.
        PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, false, Optional.empty(), 
                true, loadFromResource, isFetchWholeContext());
        //Set finder info to API response
        finalPII.setInfo(getInfoJson());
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
     * The flags are static constants, so the JSON is the same on every call: regex and context
     * true, checksum and dictionary false.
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
