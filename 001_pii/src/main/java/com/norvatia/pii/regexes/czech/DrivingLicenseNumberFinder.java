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
 * This class implements the PIIFinder interface for identifying Czech driving
 * license numbers in a given text.
 */
public class DrivingLicenseNumberFinder implements PIIFinder {

    /**
     * Regular expression pattern for Czech driving license numbers. The pattern
     * matches the letter E (either case) followed by another letter, an optional
     * space and six digits.
     */
    private static final Pattern LICENSE     = Pattern.compile("\\b[Ee][A-Za-z][ ]?\\d{6}\\b");
    /**
     * These flags are read only by getInfoJson. The search in findRegexPII is steered by its own
     * arguments, so changing a flag here adds or removes no step.
     */
    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = false;
    private static final boolean HASDICTIONARY = false;

    /**
     * Instance of the PIIScorer interface used for scoring PII matches.
     */
    private PIIScorer scorer;

    /**
     * Array of data strings to be analyzed for Czech driving license numbers.
     */
    private String[] data;

    /**
     * Content string to be analyzed for Czech driving license numbers.
     */
    private String content;

    /**
     * Boolean flag indicating whether the PIIFinder should load data from an external resource.
     */
    boolean loadFromResource;

    /**
     * Boolean flag indicating whether the finder should consider the entire context
     * of a match to determine if it's a driving license number.
     */
    boolean fetchWholeContext;

    /**
     * Constructs a new DrivingLicenseNumberFinder instance.
     * 
     * @param scorer An instance of the PIIScorer interface used for scoring PII matches.
     */
    public DrivingLicenseNumberFinder(String content, String[] data, boolean loadFromResource, boolean  fetchWholeContext, PIIScorer scorer) throws PIIException {
        // Arguments are stored without checks. A null content, data or scorer is kept as given and
        // passed unchanged to findUsingSpanContextAndChecksum.
        setFetchWholeContext(fetchWholeContext);
        setData(data);
        setContent(content);
        this.loadFromResource = loadFromResource;
        setFetchWholeContext(fetchWholeContext);
        setScorer(scorer);
    }

    /**
     * Retrieves the PIIScorer instance used for scoring PII matches.
     * 
     * @return The PIIScorer instance.
     */
    public PIIScorer getScorer() {
        return scorer;
    }

    /**
     * Sets the PIIScorer instance used for scoring PII matches.
     * 
     * @param scorer The PIIScorer instance to be set.
     */
    public void setScorer(PIIScorer scorer) {
        this.scorer = scorer;
    }

    /**
     * Returns a RegexNameFinder object initialized with the Czech driving license number pattern.
     * 
     * @return a RegexNameFinder object for finding Czech driving license numbers.
     */
    private RegexNameFinder getRegexNameFinder() {
        // Matches "EA123456" and "ea 123456". A seventh digit or a letter directly before the E
        // removes a word boundary, so "EA1234567" and "XEA123456" give no match.
        Pattern[] p = {LICENSE};
        return new RegexNameFinder(p, "Czech Driving License Number");
    }

    /**
     * Finds Czech driving license numbers using regular expressions.
     * 
     * @return A PII object with found Czech driving license numbers and additional information.
     * @throws PIIException If an error occurs during the PII search.
     */
    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = getRegexNameFinder();
        // False with an empty Optional means matches get no checksum test, in line with
        // HASCHECKSUMMETHOD being false.
        PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, false, Optional.empty(),
                true, loadFromResource, isFetchWholeContext());

        // The capability flags are attached to every result this method returns.
        finalPII.setInfo(getInfoJson());
        return finalPII;
    }

    /**
     * Finds Czech driving license numbers in the text.
     * 
     * @return A PII object with found Czech driving license numbers and additional information.
     * @throws PIIException If an error occurs during the PII search.
     */
    @Override
    public PII findPII() throws PIIException {
        // Gives the same result as findRegexPII, because the regex search is the only search this
        // finder has.
        return this.findRegexPII();
    }

    /**
     * Gets the data array.
     * 
     * @return The data array.
     */
    public String[] getData() {
        return data;
    }

    /**
     * Sets the data array.
     * 
     * @param data The data array to set.
     */
    public void setData(String[] data) {
        // The caller's array itself is kept, not a copy, so changes the caller makes later show up
        // in the next search.
        this.data = data;
    }

    /**
     * Gets the content string.
     * 
     * @return The content string.
     */
    public String getContent() {
        return content;
    }

    /**
     * Sets the content string.
     * 
     * @param content The content string to set.
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Checks if the whole context should be fetched.
     * 
     * @return True if the whole context should be fetched, otherwise false.
     */
    public boolean isFetchWholeContext() {
        return fetchWholeContext;
    }

    /**
     * Sets if the whole context should be fetched.
     * 
     * @param fetchWholeContext True if the whole context should be fetched, otherwise false.
     */
    public void setFetchWholeContext(boolean fetchWholeContext) {
        this.fetchWholeContext = fetchWholeContext;
    }

    /**
     * Gets information about the PIIFinder implementation in JSON format.
     * 
     * @return A JSONObject with information about the PIIFinder implementation.
     */
    public JSONObject getInfoJson() {
        // A new object is built on each call, so a caller may change it without affecting later
        // results.
        JSONObject info = new JSONObject();
        info.put("HasRegexMethod", HASREGEXMETHOD);
        info.put("HasContextMethod", HASCONTEXTMETHOD);
        info.put("HasChecksumMethod", HASCHECKSUMMETHOD);
        info.put("HasDictionary", HASDICTIONARY);
        return info;
    }
}
