/*
 * Finds numbers made of ten digits, a hyphen and one more digit, and does no check-digit test.
 * findRegexPII passes false and Optional.empty() where the other finders pass a checksum function.
 * getInfoJson therefore reports HasChecksumMethod as false. The stored data, content, scorer and
 * flags otherwise go to findUsingSpanContextAndChecksum the same way as in CPFNumberFinder.
 */
package com.norvatia.pii.regexes.brazil;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class NationalIDCardFinder1 implements PIIFinder {
    // Format: ten digits, a hyphen and one more digit
    private static final Pattern ID = Pattern.compile(
            "\\b\\d{10}-\\d[.]?\\b");
    /**
     * These constants feed getInfoJson, and HASCHECKSUMMETHOD matches the missing checksum
     * function below.
     */
    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = false;
    private static final boolean HASDICTIONARY = false;
    private PIIScorer scorer;
    private String[] data;
    private String content;
    boolean loadFromResource;
    boolean fetchWholeContext;

    public NationalIDCardFinder1(
            String content,
            String[] data,
            boolean loadFromResource,
            boolean fetchWholeContext,
            PIIScorer scorer)
            throws PIIException {
        this.setData(data);
        this.setContent(content);
        this.loadFromResource = loadFromResource;
        this.setFetchWholeContext(fetchWholeContext);
        this.setScorer(scorer);
    }
    /**
     * This label is the same one NationalIDCardFinder2 uses, so spans from both finders carry the
     * same type.
     */
    private RegexNameFinder getRegexNameFinder() {
        Pattern[] patterns = new Pattern[]{ID};
        return new RegexNameFinder(patterns, "Brazil National ID card");
    }

    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = this.getRegexNameFinder();
        // No checksum function is supplied, so matches of the pattern are not checked against any
        // digit rule here.
        PII finalPII = this.findUsingSpanContextAndChecksum(finder,
                this.getData(),
                this.getContent(),
                scorer,
                false,
                Optional.empty(),
                true,
                loadFromResource,
                isFetchWholeContext());
        finalPII.setInfo(getInfoJson());
        return finalPII;
    }

    /**
     * findPII only delegates to findRegexPII.
     */
    @Override
    public PII findPII() throws PIIException {
        return findRegexPII();
    }

    public PIIScorer getScorer() {
        return this.scorer;
    }

    public void setScorer(PIIScorer scorer) {
        this.scorer = scorer;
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

    /**
     * A new object is built on each call from the four constants.
     */
    public JSONObject getInfoJson() {
        JSONObject json = new JSONObject();
        json.put("HasRegexMethod", HASREGEXMETHOD);
        json.put("HasContextMethod", HASCONTEXTMETHOD);
        json.put("HasChecksumMethod", HASCHECKSUMMETHOD);
        json.put("HasDictionary", HASDICTIONARY);
        return json;
    }
}
