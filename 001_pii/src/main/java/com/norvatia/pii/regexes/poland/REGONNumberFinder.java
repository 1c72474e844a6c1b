package com.norvatia.pii.regexes.poland;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.PassType;
import com.norvatia.pii.exceptions.PIIException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/**
 * Fishes out REGON numbers from a text-based system.
 */
public class REGONNumberFinder implements PIIFinder {

    /**
     * Matches 9 digits, optionally followed by a hyphen and 5 more; the hyphen is stripped before
     * validation, leaving 14 digits.
     */
    private static final Pattern REGON1 = Pattern.compile("\\b\\d{9}([-]\\d{5})?\\b");
    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = true;
    private static final boolean HASDICTIONARY = false;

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

    private static final Logger LOGGER = Logger.getLogger(REGONNumberFinder.class.getName());

    public REGONNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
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

        Pattern[] patterns = {REGON1};
        RegexNameFinder finder = new RegexNameFinder(patterns, "poland regon");
        return finder;
    }


    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = getRegexNameFinder();
        // The checksum validator is passed as a method reference so the shared span, context and
        // checksum logic can score each regex match.
        PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(),
                this.scorer, true, Optional.of(this::validateChecksum), true,
                loadFromResource, isFetchWholeContext());
        finalPII.setInfo(getInfoJson());
        return finalPII;
    }

    // Validates the checksum for the string based on polish standards
    private PassType validateChecksum(String text) {
        try {
            // Checks if the text passed validates the check sum
            // Clean the text of any punctuation or spaces before performing validation
            text = text.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");
            boolean isValid;
            List<Integer> weights = new ArrayList<>();
            int checkSum = 0;
            int checkDig = 0;

            // Only a cleaned length of exactly 9 takes the short path; any other length, including
            // 14, falls to the 13-weight branch.
            if (text.length() == 9) {
                // For 9 digit long REGON
                weights = Arrays.asList(8, 9, 2, 3, 4, 5, 6, 7);
                // The first eight digits are weighted 8,9,2,3,4,5,6,7. Example: 123456785 gives
                // 8+18+6+12+20+30+42+56 = 192, and 192 % 11 = 5, which matches the last digit.
                for (int ind = 0; ind <= 7; ind++) {
                    checkSum += weights.get(ind) * Integer.parseInt(String.valueOf(text.charAt(ind)));
                }

                // Check Digit is the 9th Digit
                checkDig = Integer.parseInt(String.valueOf(text.charAt(8)));
            } else {
                // For 14 digit long REGON
                weights = Arrays.asList(2, 4, 8, 5, 0, 9, 7, 3, 6, 1, 2, 4, 8);
                // Thirteen weighted digits need at least 14 characters; a shorter cleaned string
                // throws StringIndexOutOfBoundsException, which the catch turns into
                // PassType.ERROR.
                for (int ind = 0; ind <= 12; ind++) {
                    checkSum += weights.get(ind) * Integer.parseInt(String.valueOf(text.charAt(ind)));
                }

                // Check Digit is the 14th Digit
                checkDig = Integer.parseInt(String.valueOf(text.charAt(13)));
            }

            // The check digit is gotten by first performing remainder on 11
            // If the remainder is 10 then the check digit should be 0
            checkSum = checkSum % 11;

            // A remainder of 10 cannot be a single digit, so it maps to check digit 0 rather than
            // rejecting the number.
            if (checkSum == 10) {
                checkSum = 0;
            }

            isValid = (checkDig == checkSum);

            return (isValid ? PassType.TRUE : PassType.FALSE);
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
