package com.norvatia.pii.regexes.czech;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/**
 * This class is responsible for finding passport numbers in a Czech context. It implements the
 * PIIFinder interface and provides methods for finding these numbers using regular expressions.
 */
public class PassportNumberFinder implements PIIFinder {

    /**
     * A private static final regular expression pattern for detecting Czech Passport Numbers.
     */
    private static final Pattern PASSPORT     = Pattern.compile("\\b\\d{8}\\b");

    /**
     * These flags are read only by getInfoJson. The search is steered by the arguments in
     * findRegexPII, so changing a flag here adds no checksum step.
     */
    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = false;
    private static final boolean HASDICTIONARY = false;

    /**
     * A PIIScorer object used for scoring the found Personal Identifiable Information (PII).
     */
    private PIIScorer scorer;

    /**
     * An array of String objects representing columnar data in which the passport numbers
     * might be found.
     */
    private String[] data;

    /**
     * A String representing the non-columnar data where the passport numbers might be found.
     */
    private String content;

    /**
     * A boolean value representing whether the external resource should be loaded or not.
     */
    boolean loadFromResource;

    /**
     * A boolean value representing whether to fetch the whole context or not.
     */
    boolean fetchWholeContext;

    /**
     * Constructor for the PassportNumberFinder class.
     *
     * @param content           The non-columnar content where the passport numbers might be found.
     * @param data              An array of String objects representing columnar data.
     * @param loadFromResource  A boolean value representing whether the external resource should be loaded or not.
     * @param fetchWholeContext A boolean value representing whether to fetch the whole context or not.
     * @param scorer            A PIIScorer object used for scoring the found PII.
     */
    public PassportNumberFinder(String content, String[] data, boolean loadFromResource, boolean  fetchWholeContext,  PIIScorer scorer) throws PIIException {
        // Arguments are stored without checks. Null values are kept as given and passed on
        // unchanged when a search runs.
        setData(data);
        setContent(content);
        this.loadFromResource = loadFromResource;
        setFetchWholeContext(fetchWholeContext);
        setScorer(scorer);
    }

    /**
     * Getter for the PIIScorer object.
     *
     * @return The PIIScorer object used for scoring the PII.
     */
    public PIIScorer getScorer(){
        return scorer;
    }

    /**
     * Setter for the PIIScorer object.
     *
     * @param scorer The PIIScorer object used for scoring the PII.
     */
    public void setScorer(PIIScorer scorer){
        this.scorer = scorer;
    }

    /**
     * Finds the passport numbers in the text.
     *
     * @return A RegexNameFinder object, a class provided by OpenNLP library that finds
     * patterns based on regular expressions.
     */
    private RegexNameFinder getRegexNameFinder() {
        // Any standalone run of exactly eight digits matches, and nothing in the pattern tells it
        // apart from other numbers. The digits in "CZ 12345678" match here as well. "CZ12345678"
        // does not match, because no word boundary falls between Z and 1.
        Pattern[] p = {PASSPORT};
        return new RegexNameFinder(p, "Czech Passport Number");
    }

    /**
     * Finds the passport numbers using Regular Expressions. It's the main method for finding
     * the passport numbers using Regex. This method uses {@link #findUsingSpanContextAndChecksum(RegexNameFinder,
     * String[], String, PIIScorer, boolean, Optional, boolean, boolean, boolean)} method from the
     * {@link PIIFinder} interface.
     *
     * @return A PII object containing the found passport numbers and their associated data.
     * @throws PIIException If an error occurs during the PII search.
     */
    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = getRegexNameFinder();
        // There is no checksum for this format, so false and an empty validator are passed, in
        // line with HASCHECKSUMMETHOD.
        PII finalPII = this.findUsingSpanContextAndChecksum(finder, this.getData(), this.getContent(), this.scorer, false, Optional.empty(),true, this.loadFromResource, this.isFetchWholeContext());

        // The capability flags are attached to every result this method returns.
        finalPII.setInfo(this.getInfoJson());
        return finalPII;
    }

    /**
     * Finds the PII data in the text. This method simply calls the {@link #findRegexPII()}
     * method.
     *
     * @return A PII object containing the found passport numbers and their associated data.
     * @throws PIIException If an error occurs during the PII search.
     */
    @Override
    public PII findPII() throws PIIException {
        // Gives the same result as findRegexPII, because the regex search is the only search this
        // finder has.
        return this.findRegexPII();
    }

    /**
     * Getter for the columnar data array.
     *
     * @return An array of String objects representing columnar data.
     */
    public String[] getData() {
        return data;
    }

    /**
     * Setter for the columnar data array.
     *
     * @param data An array of String objects representing columnar data.
     */
    public void setData(String[] data) {
        // The caller's array itself is kept, not a copy, so changes the caller makes later show up
        // in the next search.
        this.data = data;
    }

    /**
     * Getter for the non-columnar content.
     *
     * @return The non-columnar content where the passport numbers might be found.
     */
    public String getContent() {
        return content;
    }

    /**
     * Setter for the non-columnar content.
     *
     * @param content The non-columnar content where the passport numbers might be found.
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Getter for the fetchWholeContext property.
     *
     * @return A boolean value representing whether to fetch the whole context or not.
     */
    public boolean isFetchWholeContext() {
        return fetchWholeContext;
    }

    /**
     * Setter for the fetchWholeContext property.
     *
     * @param fetchWholeContext A boolean value representing whether to fetch the whole context or not.
     */
    public void setFetchWholeContext(boolean fetchWholeContext) {
        this.fetchWholeContext = fetchWholeContext;
    }

    /**
     * Generates a JSONObject containing information about the finder's methods and capabilities.
     *
     * @return A JSONObject containing the finder's information.
     */
    public JSONObject getInfoJson() {
        // A new object is built on each call, so a caller may change it without affecting later
        // results.
        JSONObject infoJson = new JSONObject();
        infoJson.put("HasRegexMethod", HASREGEXMETHOD);
        infoJson.put("HasContextMethod", HASCONTEXTMETHOD);
        infoJson.put("HasChecksumMethod", HASCHECKSUMMETHOD);
        infoJson.put("HasDictionary", HASDICTIONARY);
        return infoJson;
    }
}
