package com.norvatia.pii.regexes.australia;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/**
 * Australian Bank Account Number (ABAN)
 * The pattern is broad, so matches rely on the context to gain confidence.
 */
public class BankAccountNumberFinder implements PIIFinder {

    //Australian Bank Account Number
    //Account. Numeric (XXXXXXXXXX) or (XXX-XXXX). Length various.
    private static final Pattern ABAN=Pattern.compile("\\b\\d{3}[-]?\\d{3,7}\\b");
    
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
   
     public BankAccountNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) throws PIIException {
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
       // This pattern accepts 6 to 10 digits with an optional dash after the third digit. It
       // therefore overlaps many ordinary numbers and depends on context for confidence.
       Pattern[] patterns= {ABAN};
        return new RegexNameFinder(patterns, "aban");
    }
     
     @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder=getRegexNameFinder();
        
        //No Checksum. We can increase confidence using the Context when candidate is valid.
        PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, false, Optional.empty(), true, loadFromResource, 
                isFetchWholeContext());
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
     * HasChecksumMethod is false, which matches the empty Optional passed to the search.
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
