package com.norvatia.pii.regexes.hongkong;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class PhoneNumberFinder implements PIIFinder {

    /**
     * The optional country prefix "852" or "+852" must use the same separator as the number. For
     * example "+852-2345-6789" matches PHONE1. The first digit 1 to 9 excludes numbers starting
     * with 0.
     */
    private static final Pattern PHONE1 = Pattern.compile("\\b((\\+)?852[-])?([1-9]\\d{3}[-]\\d{4})\\b");

    private static final Pattern PHONE2 = Pattern.compile("\\b((\\+)?852[ ])?([1-9]\\d{3}[ ]\\d{4})\\b");

    /**
     * Here the prefix and number run together, so "85223456789" matches, and so does any
     * eight-digit run not starting with 0.
     */
    private static final Pattern PHONE3 = Pattern.compile("\\b((\\+)?852)?([1-9]\\d{7})\\b");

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
    public PhoneNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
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
     * This method returns compiled instance of RegexNameFinder for Hong Kong Phone Number.
     *
     * @return RegexNameFinder for Hong Kong Phone Number
     */
    private RegexNameFinder getRegexNameFinder() {
        // All three patterns run together. A number written with a prefix can be reported both
        // with and without the prefix.
        Pattern[] patterns = {PHONE1, PHONE2, PHONE3};
        return new RegexNameFinder(patterns, "hongkong phone number");
    }

    /**
     * This function finds Hong Kong Phone Number using Regular Expression
     *
     * @throws PIIException
     * @return PII
     */
    @Override
    public PII findRegexPII() throws PIIException {
        final RegexNameFinder finder = this.getRegexNameFinder();
        // There is no checksum step, so any eight-digit number starting 1 to 9 is a candidate,
        // scored only through context.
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
        JSONObject json = new JSONObject();
        json.put("HasRegexMethod", HASREGEXMETHOD);
        json.put("HasContextMethod", HASCONTEXTMETHOD);
        json.put("HasChecksumMethod", HASCHECKSUMMETHOD);
        json.put("HasDictionary", HASDICTIONARY);
        return json;
    }

}
