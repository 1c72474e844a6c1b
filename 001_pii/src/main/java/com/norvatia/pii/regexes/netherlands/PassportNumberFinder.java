/*
 * Finds Netherlands passport-number candidates: nine uppercase characters made of two leading
 * letters, six letters or digits, and a closing digit. findPII forwards to findRegexPII, which
 * wraps the single pattern in an OpenNLP RegexNameFinder and hands it, with the stored data,
 * content, scorer and flags, to findUsingSpanContextAndChecksum without a checksum function. The
 * capability flags from getInfoJson are then set as the result's info.
 */
package com.norvatia.pii.regexes.netherlands;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/**
 * 9 characters
 * (two specific alpha characters, 6 random alphanumeric characters, and 1 number)
 */

public class PassportNumberFinder implements PIIFinder {
    /**
     * The classes skip the letter O and the pattern has no case flag, so XR1001R58 matches while
     * xr1001r58 and OR1001R58 do not, and the last character must be a digit.
     */
    private static final Pattern PASSPORT = Pattern.compile("\\b[A-NP-Z]{2}[A-NP-Z0-9]{6}[0-9]\\b");

    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = false;
    private static final boolean HASDICTIONARY = false;

    private PIIScorer scorer;
    private String[] data;
    private String content;
    boolean loadFromResource;
    boolean fetchWholeContext;

    /**
     * loadFromResource is stored directly in the field and is read again only when findRegexPII
     * passes it on.
     */
    public PassportNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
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
        Pattern[] patterns = {PASSPORT};
        // Each span found carries this string as its type.
        return new RegexNameFinder(patterns, "NetherLands Passport Number");
    }

    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = getRegexNameFinder();
        // No checksum function is supplied, so the false flag and Optional.empty() agree with
        // HASCHECKSUMMETHOD.
        PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, false, Optional.empty(), true, loadFromResource, isFetchWholeContext());
        finalPII.setInfo(getInfoJson());
        return finalPII;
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

    public boolean isFetchWholeContext() {
        return fetchWholeContext;
    }

    public void setFetchWholeContext(boolean fetchWholeContext) {
        this.fetchWholeContext = fetchWholeContext;
    }

    public JSONObject getInfoJson() {
        JSONObject json = new JSONObject();
        json.put("HasRegexMethod", HASREGEXMETHOD);
        json.put("HasContextMethod", HASCONTEXTMETHOD);
        json.put("HasChecksumMethod", HASCHECKSUMMETHOD);
        json.put("HasDictionary", HASDICTIONARY);
        return json;
    }
}
