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
 * <code>PassportNumberFinder</code> finds PII in the taiwan passport format by
 * using regex and context using keywords.
 *
 */
public class PassportNumberFinder implements PIIFinder {
    /**
     * Nine digits with an optional trailing dot, which lets a number that ends a sentence still
     * match.
     */
    private static final Pattern PASSPORT = Pattern.compile("\\b\\d{9}[.]?\\b");
    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    /**
     * There is no checksum for this format, so a match passes only on the regex and the context
     * keywords.
     */
    private static final boolean HASCHECKSUMMETHOD = false;
    private static final boolean HASDICTIONARY = false;

    // For scoring
    private PIIScorer scorer;

    private String[] data;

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
    public PassportNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext,
                                PIIScorer scorer) {
        setData(data);
        setContent(content);
        // The flag is stored directly because, unlike the other fields, it has no setter.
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
    private RegexNameFinder getRegexNameFinder() {
        // A single pattern, so every match is tagged as "taiwan passport".
        Pattern[] patterns = {PASSPORT};
        return new RegexNameFinder(patterns, "taiwan passport");
    }

    /**
     * Custom find() method for Regex conditions and Context of the passport number
     * in the content. <br>
     *
     */
    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = getRegexNameFinder();

        // Optional.empty() goes with the false checksum flag; the shared search then has no
        // validator to call.
        PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, HASCHECKSUMMETHOD,
                Optional.empty(), HASCONTEXTMETHOD, loadFromResource, isFetchWholeContext());

        // Info is set after the search so the result always carries this finder's method flags.
        finalPII.setInfo(getInfoJson());

        return finalPII;
    }

    @Override
    public PII findPII() throws PIIException {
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
     * @param fetchWholeContext Fetch Whole Context (only used in case of using
     *                          Context for the find() of PII)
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
        // These flags state which methods the finder uses and must agree with the arguments passed
        // in findRegexPII.
        JSONObject info = new JSONObject();
        info.put("HasRegexMethod", HASREGEXMETHOD);
        info.put("HasContextMethod", HASCONTEXTMETHOD);
        info.put("HasChecksumMethod", HASCHECKSUMMETHOD);
        info.put("HasDictionary", HASDICTIONARY);
        return info;
    }

}
