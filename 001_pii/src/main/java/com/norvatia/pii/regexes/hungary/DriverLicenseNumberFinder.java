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
 * A driving licence finder that matches format and context
 *
 */
public class DriverLicenseNumberFinder implements PIIFinder {

    /**
     * Two letters then exactly six digits, bounded on both sides, so "AB123456" matches but
     * "AB1234567" and "XAB123456" do not; letters may be either case.
     */
    private static final Pattern LICENSE  = Pattern.compile("\\b[A-Za-z]{2}\\d{6}\\b");
    /**
     * These four flags are reported by getInfoJson and attached to every result; keep them in step
     * with the arguments passed in findRegexPII.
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
    public DriverLicenseNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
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
     * A new finder is built on each call, with this label as the span type for every match.
     */
    private RegexNameFinder getRegexNameFinder() {
        final Pattern patterns[] = {LICENSE};
        return new RegexNameFinder(patterns, "hungary driving license");
    }

    /**
     * Runs the format match with no checksum, so HASCHECKSUMMETHOD stays false; the info JSON is
     * attached after the search to the returned PII.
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
