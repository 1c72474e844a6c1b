package com.norvatia.pii.regexes.japan;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/**
 * This class is used to find the passport number by the specified regex.
 * <p>
 */
public class PassportNumberFinder implements PIIFinder {

    /**
     * Matches two letters in either case, seven digits and an optional trailing dot. Example:
     * "AB1234567".
     */
    private static final Pattern PASSPORT = Pattern.compile("\\b[A-Za-z]{2}\\d{7}[.]?\\b");

    /**
     * Represents whether the entity has a regex
     * method to find the data
     */
    private static final boolean HASREGEXMETHOD = true;

    /**
     * Represents whether the entity has a context
     * method to find the data
     */
    private static final boolean HASCONTEXTMETHOD = true;

    /**
     * Represents whether the entity has a checksum
     * method to find the data
     */
    private static final boolean HASCHECKSUMMETHOD = false;

    /**
     * Represents whether the entity has a dictionary
     * to find the data
     */
    private static final boolean HASDICTIONARY = false;

    /**
     * The scorer instance to be used.
     */
    private PIIScorer scorer;

    /**
     * The data to identify PII.
     */
    private String[] data;

    /**
     * The text to identify PII.
     */
    private String content;

    /**
     * Represents whether the entity should be loaded from regex map
     */
    boolean loadFromResource;

    /**
     * Represents whether the context method needs to fetch the sentance context or entire content context
     */
    boolean fetchWholeContext;

    /**
     * Constructor for this class which takes the content and data
     * to search for PII
     *
     * @param content             The text to identify PII.
     * @param data                The data to identify PII.
     * @param loadFromResource    True if the data needs to be loaded from a resource file
     * @param fetchWholeContext   True if the context needs to fetch the whole text as context
     * @param scorer              The scorer instance to be used.
     */
    public PassportNumberFinder(String content, String[] data, boolean loadFromResource
            , boolean fetchWholeContext, PIIScorer scorer) {
        // Each argument is stored as given. Nothing is checked or copied here.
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
     * Returns the regex name finder instance with necessary patterns
     *
     * @return The regex name finder
     */
    private RegexNameFinder getRegexNameFinder() {

        // This finder uses a single pattern. Any extra format must be added to this array to be
        // searched.
        Pattern[] patterns = new Pattern[]{PASSPORT};
        // This label is handed to the name finder with each pattern match.
        return new RegexNameFinder(patterns, "Japan residentno");
    }

    /**
     * @return The detected PII.
     * @throws PIIException Exception containing actual error and message to be shown to client.
     * @see PIIFinder
     */
    @Override
    public PII findRegexPII() throws PIIException {

        RegexNameFinder finder = getRegexNameFinder();

        // Passes false with Optional.empty(), since this entity has no checksum step. This matches
        // HASCHECKSUMMETHOD being false.
        PII finalPII = findUsingSpanContextAndChecksum(finder, getData(),
                getContent(), scorer, false, Optional.empty(),
                true, loadFromResource, isFetchWholeContext());

        // The info is attached after the search, so it replaces any info the shared search may
        // have set on the result.
        finalPII.setInfo(getInfoJson());

        return finalPII;
    }

    /**
     * This method is to find the PII from content for all the methods which are implemented
     *
     * @return The detected PII.
     * @throws PIIException Exception containing actual error and message to be shown to client.
     * @see PIIFinder
     */
    @Override
    public PII findPII() throws PIIException {
        // The regex search is the only search method here, so full detection is the same as regex
        // detection.
        return findRegexPII();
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
     * Method to return the scorer info needed for each methods
     * to the respective scorer
     *
     * @return The JSONObject with the required details
     */
    public JSONObject getInfoJson() {

        // A new object is built on each call, so callers may change the result without affecting
        // later calls.
        JSONObject json = new JSONObject();

        // These keys tell the scorer which detection methods are supported. The flags must stay in
        // line with the arguments passed in findRegexPII.
        json.put("HasRegexMethod", HASREGEXMETHOD);
        json.put("HasContextMethod", HASCONTEXTMETHOD);
        json.put("HasChecksumMethod", HASCHECKSUMMETHOD);
        json.put("HasDictionary", HASDICTIONARY);

        return json;
    }

}
