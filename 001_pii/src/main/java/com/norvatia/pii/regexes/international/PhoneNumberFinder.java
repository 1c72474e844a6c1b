package com.norvatia.pii.regexes.international;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIData;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.List;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/**
 * Phone Number Finder
 *
 * Searches for phone numbers with an optional '+' and country code, followed by
 * digit groups (optionally in parentheses) separated by whitespace, '.' or '-'.
 * Matches are only taken within the ranges found by the context search.
 */
public class PhoneNumberFinder implements PIIFinder {

    /**
     * The look-behind stops a match from starting inside a word or a longer digit run. The
     * shortest accepted form has 6 digits, for example "1 23 456", and the longest has 3 + 4×4 + 4
     * = 23. Any plain run of 6 or more digits also fits, and there is no checksum to reject it.
     */
    private static final Pattern PHONE = Pattern.compile("(?<![a-zA-Z0-9])[+]{0,1}\\d{1,3}[- ]?((\\(?\\d{2,4}\\)?)[\\s.-]?){1,4}\\d{3,4}\\b");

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
     * Constructor for PhoneNumberFinder.
     *
     * @param content String
     * @param data String[]
     * @param loadFromResource boolean
     * @param fetchWholeContext boolean
     * @param scorer PIIScorer
     */
    public PhoneNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {

        this.setData(data);
        this.setContent(content);
        this.loadFromResource = loadFromResource;
        this.setFetchWholeContext(fetchWholeContext);
        this.setScorer(scorer);
    }

    /**
     * Method getScorer.
     *
     * @return PIIScorer
     */
    public PIIScorer getScorer() {
        return scorer;
    }

    /**
     * Method setScorer.
     *
     * @param scorer PIIScorer
     */
    public void setScorer(PIIScorer scorer) {

        this.scorer = scorer;
    }

    /**
     * Method findRegexPII.
     *
     * @return PII
     * @throws PIIException
     */
    @Override
    public PII findRegexPII() throws PIIException {

        PII finalPII = new PII();
        List<PIIData> result;

        // The info JSON is set before the search, so it does not depend on what the search
        // returns.
        finalPII.setInfo(this.getInfoJson());

        //Getting the phone number finder object
        RegexNameFinder finder = new RegexNameFinder(new Pattern[]{PHONE}, "phone");

        //filtering the content based on provided content and finding Phone numbers
        result = findContextPII(this.getData(), this.getContent(), loadFromResource, getScorer().getContextScore(), this.fetchWholeContext);

        // Context ranges are found first. The phone pattern is then applied only inside them,
        // which is what narrows this loose pattern.
        result = findUsingSpanInRange(result, finder, this.getData(), this.getContent(), getScorer(), false, true);

        finalPII.setNonDictPII(result);

        return finalPII;
    }

    /**
     * Method findPII.
     *
     * @return PII
     * @throws PIIException
     */
    @Override
    public PII findPII() throws PIIException {

        return this.findRegexPII();
    }

    /**
     * Method getData.
     *
     * @return String[]
     */
    public String[] getData() {
        return data;
    }

    /**
     * Method setData.
     *
     * @param data String[]
     */
    public void setData(String[] data) {
        this.data = data;
    }

    /**
     * Method getContent.
     *
     * @return String
     */
    public String getContent() {
        return content;
    }

    /**
     * Method setContent.
     *
     * @param content String
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Method isFetchWholeContext.
     *
     * @return boolean
     */
    public boolean isFetchWholeContext() {
        return fetchWholeContext;
    }

    /**
     * Method setFetchWholeContext.
     *
     * @param fetchWholeContext boolean
     */
    public void setFetchWholeContext(boolean fetchWholeContext) {
        this.fetchWholeContext = fetchWholeContext;
    }

    /**
     * Method getInfoJson.
     *
     * @return JSONObject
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
