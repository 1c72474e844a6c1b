package com.norvatia.pii.regexes.poland;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.PassType;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/*
* Fishes out Tax Identification Number from a system
*/
public class TaxIdentificationNumberFinder implements PIIFinder {

    /**
     * Hyphenated forms in 3-3-2-2 or 3-2-2-3 grouping; both leave 10 digits once the punctuation
     * is removed.
     */
    private static final Pattern TIN1 = Pattern.compile("\\b((\\d{3}[-]\\d{3}[-]\\d{2}[-]\\d{2})|(\\d{3}[-]\\d{2}[-]\\d{2}[-]\\d{3}))\\b");
    /**
     * The same two groupings with optional single spaces, which also matches 10 plain digits.
     */
    private static final Pattern TIN2 = Pattern.compile("\\b((\\d{3}[ ]?\\d{3}[ ]?\\d{2}[ ]?\\d{2})|(\\d{3}[ ]?\\d{2}[ ]?\\d{2}[ ]?\\d{3}))\\b");
    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = true;
    private static final boolean HASDICTIONARY = false;
    private static final Logger LOGGER = Logger.getLogger(TaxIdentificationNumberFinder.class.getName());

    private PIIScorer scorer;
    private String[] data;
    private String content;
    /**
     * If this is true then context is loaded from a resource file using zPattern
     * objects. If this is false then context is hard coded
     */
    boolean loadFromResource;
    /**
     * True if the the ENTIRE_CONTEXT should be loaded from the resource file. If
     * false, then just the CONTEXT_SNIPPET is loaded
     */
    boolean fetchWholeContext;

    public TaxIdentificationNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
        setData(data);
        setContent(content);
        this.loadFromResource = loadFromResource;
        setFetchWholeContext(fetchWholeContext);
        setScorer(scorer);
    }

    public PIIScorer getScorer() {
        return scorer;
    }

    public void setScorer(PIIScorer scorer) {
        this.scorer = scorer;
    }

    // Returns a Regular Expression Name Finder object
    private RegexNameFinder getRegexNameFinder() {

        Pattern[] patterns = {TIN1, TIN2};
        RegexNameFinder finder = new RegexNameFinder(patterns, "poland tax identification number");
        return finder;
    }


    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = getRegexNameFinder();
        PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(),
                this.scorer, true, Optional.of(this::validateChecksum), true,
                loadFromResource, isFetchWholeContext());
        finalPII.setInfo(getInfoJson());
        return finalPII;
    }

    /*
    *   Return type: PassType
    *   Argument Text: Hold the string matched with the zPattern
    *   Objective: Validates the checksum for the string based on polish standards
    */
    public PassType validateChecksum(String text) {
        try {
        // Checks if the text passed validates the check sum
        // Clean the text of any punctuation or spaces before performing validation
        text = text.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");

        boolean isValid;
        int checkSum = 0;

        // Nine weights cover the first nine digits; the tenth digit, at index weights.length, is
        // the check digit.
        int[] weights = {6, 5, 7, 2, 3, 4, 5, 6, 7};

        // A cleaned text shorter than 10 characters throws here and is reported as ERROR by the
        // catch.
        int checkDig = Integer.parseInt(String.valueOf(text.charAt(weights.length)));

        // Example: 1234563218 gives 6+10+21+8+15+24+15+12+7 = 118, and 118 % 11 = 8, matching the
        // tenth digit.
        for (int ind = 0; ind < weights.length; ind++) {
            checkSum += weights[ind] * Integer.parseInt(String.valueOf(text.charAt(ind)));
        }

        //The check digit is obtained by performing the remainder operation
        checkSum = checkSum % 11;

        isValid = (checkSum == checkDig);
        return (isValid ? PassType.TRUE: PassType.FALSE);
        } catch(Exception e) {
            LOGGER.log(Level.SEVERE, "Exception while processing checksum validation." + e.getClass().getSimpleName() + " - "+ e.getMessage(), e);
            return PassType.ERROR;
        }
    }

    @Override
    public PII findPII() throws PIIException {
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

    public JSONObject getInfoJson() {
        JSONObject json = new JSONObject();
        json.put("HasRegexMethod", HASREGEXMETHOD);
        json.put("HasContextMethod", HASCONTEXTMETHOD);
        json.put("HasChecksumMethod", HASCHECKSUMMETHOD);
        json.put("HasDictionary", HASDICTIONARY);
        return json;
    }
}
