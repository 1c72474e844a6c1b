package com.norvatia.pii.regexes.international;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/**
 * The class will search for Swift code
 * The International Bank Identifier Code (BIC), also called SWIFT-BIC
 * BIC is a unique identification code for financial and non-financial institutions.
 * Format of the BIC: An 8 or 11 character code:
 * - First 4 letters = bank code (alphabetic)
 * - Following 2 letters = country code (alphabetic)
 * - Following 2 letters = location code (alphanumeric)
 * - Following 3 letters = branch (optional alpha-numeric)
 */

public class SWIFTCodeFinder implements PIIFinder {

    //regex with the format of SWIFT-BIC
    private static final Pattern SWIFT = Pattern.compile("\\b([a-zA-Z]){4}([a-zA-Z]){2}([0-9a-zA-Z]){2}([0-9a-zA-Z]{3})?[.]?\\b");  
    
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
     * Constructor for SWIFTCodeFinder.
     *
     * @param content String
     * @param data String[]
     * @param loadFromResource boolean
     * @param fetchWholeContext boolean
     * @param scorer PIIScorer
     */
    public SWIFTCodeFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {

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
     * Method getRegexNameFinder.
     *
     * @return RegexNameFinder
     */
    private RegexNameFinder getRegexNameFinder() {

        // The letters match in either case. Any plain word of 8 or 11 letters, such as "password",
        // therefore matches. Words of 9 or 10 letters do not, because the branch part is
        // all-or-nothing and \b cannot fall inside a word. A trailing '.' is kept only when a word
        // character follows it directly. At the end of a sentence, backtracking drops it.
        Pattern[] patterns = new Pattern[]{SWIFT};

        return new RegexNameFinder(patterns, "swift");

    }

    /**
     * Method findRegexPII.
     *
     * @return PII
     * @throws PIIException
     */
    @Override
    public PII findRegexPII() throws PIIException {

        final RegexNameFinder finder = getRegexNameFinder();

        // Optional.empty() is passed because this code has no check digit. Plain words that fit
        // the pattern are therefore not rejected at this step.
        PII finalPII = findUsingSpanContextAndChecksum(finder, this.getData(), this.getContent(), getScorer(), false, Optional.empty(), true, loadFromResource, this.isFetchWholeContext());

        finalPII.setInfo(this.getInfoJson());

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
