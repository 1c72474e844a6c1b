/*
 * Looks for Malaysian phone numbers with one regex, wrapped in an OpenNLP RegexNameFinder and
 * passed to the inherited findUsingSpanContextAndChecksum with the stored data, content, scorer
 * and flags. It passes false and an empty Optional, so no checksum validator runs. findPII
 * delegates to findRegexPII, which attaches the capability flags from getInfoJson to the returned
 * PII. All state comes from the constructor and can be replaced through the setters before a
 * search.
 */
package com.norvatia.pii.regexes.malaysia;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/**
 * By default, Malaysia phone number regex finder.
 *
 */
public class PhoneNumberFinder implements PIIFinder {

    /**
     * Accepts three shapes. The first is 60, optionally led by +, with a required space or hyphen
     * after it, as in "+60 12-345 6789". The second is a trunk 0 with an optional separator:
     * "012-3456789" splits as 0, 12, -, 3456, 789. The third is a 1 800 form such as
     * "1-800-12-3456". \B before + lets the match start after a space or at line start, where \b
     * cannot hold between two non-word characters.
     */
    private static final Pattern PHONE
            = Pattern.compile("(((\\B\\+|\\b)60[ \\-]|\\b0[ \\-]?)(\\d{1,2}[ \\-]?\\d{3,4}[ \\-]?\\d{3,4})|\\b1[ \\-]?800[ \\-]?\\d{2}[ \\-]?\\d{4})\\b");

    /**
     * These four constants are only reported through getInfoJson and do not alter matching.
     */
    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = false;
    private static final boolean HASDICTIONARY = false;
    private PIIScorer scorer;
    private String[] data;
    private String content;
    /**
     * Not read here except to forward it to the shared search.
     */
    boolean loadFromResource;
    boolean fetchWholeContext;

    public PhoneNumberFinder(final String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
        this.setData(data);
        this.setContent(content);
        this.loadFromResource = loadFromResource;
        this.setFetchWholeContext(fetchWholeContext);
        this.setScorer(scorer);
    }

    public PIIScorer getScorer() {
        return scorer;
    }

    public void setScorer(PIIScorer scorer) {
        this.scorer = scorer;
    }

    private RegexNameFinder getRegexNameFinder() {
        Pattern[] patterns = new Pattern[]{PHONE};
        // The label becomes the type of every span this finder reports.
        return new RegexNameFinder(patterns, "malaysia phone number");
    }

    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = getRegexNameFinder();
        PII finalPII = findUsingSpanContextAndChecksum(finder, this.getData(), this.getContent(), scorer, false, Optional.empty(), true, loadFromResource, this.isFetchWholeContext());
        // A fresh info object is built on each call and attached after the search returns.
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

    public JSONObject getInfoJson() {
        JSONObject info = new JSONObject();
        info.put("HasRegexMethod", HASREGEXMETHOD);
        info.put("HasContextMethod", HASCONTEXTMETHOD);
        info.put("HasChecksumMethod", HASCHECKSUMMETHOD);
        info.put("HasDictionary", HASDICTIONARY);

        return info;
    }
}
