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
 * Finder for eight-digit business registration numbers, found by regex and context alone.
 */
public class BusinessRegistrationNumberFinder implements PIIFinder {

    /**
     * Matches any run of exactly eight digits standing alone, so dates or order numbers of that
     * length also match; there is no checksum to filter them.
     */
    private static final Pattern BRN = Pattern.compile("\\b\\d{8}\\b");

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
     * @param scorer
     */
    public BusinessRegistrationNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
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
     * This method returns compiled instance of RegexNameFinder for Hong Kong Business Registration Number.
     *
     * @return RegexNameFinder for Hong Kong Business Registration Number
     */
    private RegexNameFinder getRegexNameFinder() {
        Pattern[] patterns = {BRN};

        // The label string is the span type the finder reports; callers that filter by type depend
        // on this exact text.
        return new RegexNameFinder(patterns, "hongkong business registration number");
    }


    /**
     * This function finds Hong Kong Business Registration Number using Regular Expression
     *
     * @throws PIIException
     * @return PII
     */
    @Override
    public PII findRegexPII() throws PIIException {
        final RegexNameFinder finder = this.getRegexNameFinder();
        // The false flag and empty Optional mean no checksum step runs, which agrees with
        // HASCHECKSUMMETHOD being false.
        final PII finalPII = this.findUsingSpanContextAndChecksum(finder, this.getData(), this.getContent(), this.scorer, false, Optional.empty(), true, this.loadFromResource, this.isFetchWholeContext());
        // The info JSON is attached after the search so every returned PII records which methods
        // this finder supports.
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
        // A new object is built on each call, so callers may change it without affecting later
        // results.
        JSONObject json = new JSONObject();
        json.put("HasRegexMethod", HASREGEXMETHOD);
        json.put("HasContextMethod", HASCONTEXTMETHOD);
        json.put("HasChecksumMethod", HASCHECKSUMMETHOD);
        json.put("HasDictionary", HASDICTIONARY);
        return json;
    }

}
