package com.norvatia.pii.regexes.taiwan;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/**
 * <p>
 * <code>ResidentCertificateFinder</code> finds PII in the taiwan resident
 * certificate format by using regex and context using keywords.
 *
 */
public class ResidentCertificateFinder implements PIIFinder{
    /**
     * Two ASCII letters, either case, then eight digits, with an optional trailing dot; \b stops
     * it matching inside a longer word or digit run.
     */
    private static final Pattern TARC = Pattern.compile("\\b[a-zA-Z]{2}\\d{8}[.]?\\b");
    private PIIScorer scorer;
    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    /**
     * No checksum applies, so matches depend on the regex and on the context keywords alone.
     */
    private static final boolean HASCHECKSUMMETHOD = false;
    private static final boolean HASDICTIONARY = false;
    private String[] data ;
    private String content;
    boolean loadFromResource;
    boolean fetchWholeContext;

    /**
     * Constructor
     *
     * @param content
     * @param data
     * @param loadFromResource
     * @param fetchWholeContext
     * @param scorer
     */
    public ResidentCertificateFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext,PIIScorer scorer) {
        setData(data);
        setContent(content);
        // loadFromResource has no setter and is written only here.
        this.loadFromResource = loadFromResource;
        setFetchWholeContext(fetchWholeContext);
        setScorer(scorer);

    }

    /**
     * @return scorer
     */
    public PIIScorer getScorer() {
        return scorer;
    }

    /**
     * @param scorer
     */
    public void setScorer(PIIScorer scorer) {
        this.scorer = scorer;
    }

    /**
     * Provides new instance of RegexNameFinder with defined regular expression
     *
     * @return RegexNameFinder
     */
    private RegexNameFinder getRegexNameFinder(){
        // One pattern, so every match is tagged as "taiwan tarc".
        Pattern[] patterns = {TARC};
        return new RegexNameFinder(patterns, "taiwan tarc");
    }

    /**
     * Custom find() method for Regex conditions and Context of the ID in the content. <br>
     *
     * @return PII Contents of the regex identified. 
     *@exception PIIException
     */
    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = getRegexNameFinder();
        // With the checksum flag false, Optional.empty() means no validator is called for matches.
        PII finalPII = findUsingSpanContextAndChecksum(finder,getData(),getContent(),scorer,HASCHECKSUMMETHOD,Optional.empty(),HASCONTEXTMETHOD,loadFromResource,isFetchWholeContext());

        // After the finalising the final PII put the information about the PII in JSONObject
        finalPII.setInfo(getInfoJson());

        return finalPII;
    }


    /**
     * Find PII(s) in content and returns the Final PII.
     * @return PII List of Found PII in the content.
     *@exception PIIException
     */
    @Override
    public PII findPII() throws PIIException{
        // findPII goes straight to the regex search, with no other method layered on top.
        return findRegexPII();
    }

    public String[] getData() {
        return data;
    }

    /**
     * @param data String[] data containing the tokens. 
     */
    public void setData(String[] data) {
        this.data = data;
    }

    public String getContent() {
        return content;
    }

    /**
     * @param content Content Span 
     */
    public void setContent(String content) {
        this.content = content;
    }

    public boolean isFetchWholeContext() {
        return fetchWholeContext;
    }

    /**
     * @param fetchWholeContext Fetch Whole Context (only used in case of using Context for the find() of PII)
     */
    public void setFetchWholeContext(boolean fetchWholeContext) {
        this.fetchWholeContext = fetchWholeContext;
    }


    /**
     * Generates Information about the Name Finder in JSONObject and returns
     *
     * @return info Information about the PII
     */
    public JSONObject getInfoJson() {
        // The flags here must agree with what findRegexPII passes to the shared search.
        JSONObject info = new JSONObject();
        info.put("HasRegexMethod", HASREGEXMETHOD);
        info.put("HasContextMethod", HASCONTEXTMETHOD);
        info.put("HasChecksumMethod", HASCHECKSUMMETHOD);
        info.put("HasDictionary", HASDICTIONARY);
        return info;
    }


}
