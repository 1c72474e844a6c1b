package com.norvatia.pii.regexes.hungary;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/**
 * A social security number finder that matches format and context
 *
 */
public class SocialSecurityNumberFinder implements PIIFinder {

    /**
     * Any nine-digit run standing alone matches; with no checksum, telling it apart from other
     * numbers depends on the context step.
     */
    private static final Pattern TAJ  = Pattern.compile("\\b\\d{9}\\b");
    /**
     * Reported through getInfoJson; keep in line with the arguments in findRegexPII.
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

    /**
     * Constructor.
     *
     * @param content
     * @param data
     * @param loadFromResource
     * @param fetchWholeContext
     * @param scorer PIIScorer
     */
    public SocialSecurityNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
        setData(data);
        setContent(content);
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

    /**
     * Built fresh per call; the label is the span type of each match.
     */
    private RegexNameFinder getRegexNameFinder() {
        final Pattern patterns[] = {TAJ};
        return new RegexNameFinder(patterns, "hungary social security number");
    }

    /**
     * No checksum function is given, matching HASCHECKSUMMETHOD false; the info JSON is set on the
     * result after the search.
     */
    @Override
    public PII findRegexPII() throws PIIException{
        RegexNameFinder finder = getRegexNameFinder();
        final PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, false, Optional.empty(), true, loadFromResource, this.isFetchWholeContext());
        finalPII.setInfo(getInfoJson());
        return finalPII;
    }

    /**
     *{@inheritDoc}
     */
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
     * Indicates whether context should be fetched from the full document or not
     *
     * @return
     */
    public boolean isFetchWholeContext() {
        return fetchWholeContext;
    }

    /**
     * Sets the property for using whole context
     *
     * @param fetchWholeContext
     */
    public void setFetchWholeContext(boolean fetchWholeContext) {
        this.fetchWholeContext = fetchWholeContext;
    }

    /**
     * Describes which detection methods this finder uses.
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
