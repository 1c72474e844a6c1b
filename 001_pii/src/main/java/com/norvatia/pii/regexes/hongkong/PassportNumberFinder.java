package com.norvatia.pii.regexes.hongkong;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/**
 * Finder for passport-style numbers: one or two letters, six digits, and one or two trailing
 * letters or digits, with no checksum.
 */
public class PassportNumberFinder implements PIIFinder {

    /**
     * The four patterns allow dot, comma, hyphen, or optional-space separators. Unlike the licence
     * patterns, they end on a word boundary, so trailing punctuation is allowed.
     */
    private static final Pattern PASSPORT1 = Pattern.compile("\\b(?i)[A-Z]{1,2}[.]\\d{6}[.][A-Z\\d]{1,2}\\b");

    private static final Pattern PASSPORT2 = Pattern.compile("\\b(?i)[A-Z]{1,2}[,]\\d{6}[,][A-Z\\d]{1,2}\\b");

    private static final Pattern PASSPORT3 = Pattern.compile("\\b(?i)[A-Z]{1,2}[-]\\d{6}[-][A-Z\\d]{1,2}\\b");

    /**
     * The optional spaces let this pattern also match the compact form, which can overlap with
     * identity card and licence numbers.
     */
    private static final Pattern PASSPORT4 = Pattern.compile("\\b(?i)[A-Z]{1,2}[ ]?\\d{6}[ ]?[A-Z\\d]{1,2}\\b");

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
     * Constructor with initial parameters
     *
     * @param content
     * @param data
     * @param loadFromResource
     * @param fetchWholeContext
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

    /**
     * This method returns compiled instance of RegexNameFinder for Hong Kong Passport Number.
     *
     * @return RegexNameFinder for Hong Kong Passport Number
     */
    private RegexNameFinder getRegexNameFinder() {
        // The patterns are checked together; overlapping matches from different separators are all
        // reported.
        Pattern[] patterns = {PASSPORT1, PASSPORT2, PASSPORT3, PASSPORT4};
        return new RegexNameFinder(patterns, "hongkong passport number");
    }

    /**
     * This function finds Hong Kong Passport Number using Regular Expression
     *
     * @throws PIIException
     * @return PII
     */
    @Override
    public PII findRegexPII() throws PIIException {
        final RegexNameFinder finder = this.getRegexNameFinder();
        // Checksum is disabled, so matches are scored only by regex and context.
        final PII finalPII = this.findUsingSpanContextAndChecksum(finder, this.getData(), this.getContent(), this.scorer, false, Optional.empty(), true, this.loadFromResource, this.isFetchWholeContext());
        finalPII.setInfo(this.getInfoJson());
        return finalPII;
    }

    /**
     * This method is a place holder to all other implemented method in the chain of Responsibility Pattern
     *
     * @throws PIIException
     * @return PII
     */
    @Override
    public PII findPII() throws PIIException {
        // Start the Chain of Responsibility with Regex solution for the finder.
        return this.findRegexPII();
    }


    /**
     * Getter method which returns data array
     *
     * @return data array
     */
    public String[] getData() {
        return data;
    }

    /**
     * Internal setter method for the data
     *
     * @param data
     */
    public void setData(String[] data) {
        this.data = data;
    }

    /**
     * Getter method which returns content
     *
     * @return content
     */
    public String getContent() {
        return content;
    }

    /**
     * Internal setter method for the content
     *
     * @param content
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Getter method which returns fetchWholeContext boolean
     *
     * @return fetchWholeContext
     */
    public boolean isFetchWholeContext() {
        return fetchWholeContext;
    }

    /**
     * Internal setter method for the fetchWholeContext boolean
     *
     * @param fetchWholeContext
     */
    public void setFetchWholeContext(boolean fetchWholeContext) {
        this.fetchWholeContext = fetchWholeContext;
    }

    /**
     * Getter method which returns the information of the finder
     *
     * @return JSONObject
     */
    public JSONObject getInfoJson() {
        // These flags tell consumers that only regex and context checks apply here.
        JSONObject json = new JSONObject();
        json.put("HasRegexMethod", HASREGEXMETHOD);
        json.put("HasContextMethod", HASCONTEXTMETHOD);
        json.put("HasChecksumMethod", HASCHECKSUMMETHOD);
        json.put("HasDictionary", HASDICTIONARY);
        return json;
    }

}
