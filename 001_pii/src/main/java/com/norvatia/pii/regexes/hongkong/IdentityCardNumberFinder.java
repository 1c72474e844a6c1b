package com.norvatia.pii.regexes.hongkong;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.PassType;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class IdentityCardNumberFinder implements PIIFinder {

    /**
     * ID1 needs the check character in parentheses followed by a space or end of text; ID2 accepts
     * it without parentheses and ends on a word boundary.
     */
    private static final Pattern ID1 = Pattern.compile("\\b[A-Z]{1,2}\\d{6}[ ]?\\([0-9A]\\)(?![^ ])", Pattern.CASE_INSENSITIVE);
    private static final Pattern ID2 = Pattern.compile("\\b[A-Z]{1,2}\\d{6}[ ]?[0-9A]\\b", Pattern.CASE_INSENSITIVE);

    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = true;
    private static final boolean HASDICTIONARY = false;

    private PIIScorer scorer;

    private String[] data;
    private String content;
    boolean loadFromResource;
    boolean fetchWholeContext;
    private static final Logger LOGGER = Logger.getLogger(IdentityCardNumberFinder.class.getName());


    /**
     * Constructor with initial parameters
     *
     * @param content
     * @param data
     * @param loadFromResource
     * @param fetchWholeContext
     * @throws PIIException
     */
    public IdentityCardNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) throws PIIException {
        // The field is set directly here while the other classes call setData, so overriding
        // setData has no effect during construction.
        this.data = data;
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
     * This method returns compiled instance of RegexNameFinder for Hong Kong Identity Card Number.
     *
     * @return RegexNameFinder for Hong Kong Identity Card Number
     */
    private RegexNameFinder getRegexNameFinder() {
        Pattern[] patterns = {ID1, ID2};
        return new RegexNameFinder(patterns, "hong kong hkid");
    }

    /**
     * This function finds Hong Kong Identity Card Number using Regular Expression
     *
     * @throws PIIException
     * @return PII
     */
    @Override
    public PII findRegexPII() throws PIIException {
        final RegexNameFinder finder = this.getRegexNameFinder();
        // Candidates from both patterns go through validateChecksum; TRUE, FALSE and ERROR come
        // back as distinct outcomes.
        final PII finalPII = this.findUsingSpanContextAndChecksum(finder, this.getData(), this.getContent(), this.scorer, true, Optional.of((Function<String, PassType>) this::validateChecksum), true, this.loadFromResource, this.isFetchWholeContext());
        finalPII.setInfo(this.getInfoJson());
        return finalPII;
    }


    /**
     * This function checks the checksum of Hong Kong Identity Card Number
     *
     * @param data proposed Hong Kong Identity Card Number to be validated
     * @return PassType.TRUE, PassType.FALSE, PassType.ERROR
     */
    private PassType validateChecksum(String data) {
        try {
            // Parentheses and spaces are removed, so "A123456(3)" becomes "A1234563", eight
            // characters, taking the one-letter branch.
            data = data.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");
            String initials = "";
            String dateOfBirth = "";
            char actual = ' ';
            // Only length eight selects a single-letter prefix; every other length is read as two
            // letters, and too short a string ends as ERROR through the catch.
            if (data.length() == 8) {
                initials = data.substring(0, 1).toUpperCase();
                dateOfBirth = data.substring(1, 7);
                actual = data.charAt(7);
            } else {
                initials = data.substring(0, 2).toUpperCase();
                dateOfBirth = data.substring(2, 8);
                actual = data.charAt(8);
            }
            long sigma = 0;

            if (initials.length() == 2) {
                // Letter value is char code minus 55 (A is 10). Example "AB123456": 10*9 + 11*8 =
                // 178, digits add 77, sum 255, 255 % 11 = 2, so "9" is expected.
                sigma += (initials.charAt(0) - 55) * 9 + (initials.charAt(1) - 55) * 8;
            } else if (initials.length() == 1) {
                // single-letter prefix counts as a leading space worth 36 (36 * 9 = 324)
                sigma += 324 + ((initials.charAt(0) - 55) * 8);
            }
            for (int i = 0; i < 6; i++) {
                // The six digits get weights 7 down to 2; a letter here throws and the result is
                // ERROR.
                int temp = Integer.parseInt(dateOfBirth.substring(i, i + 1));
                sigma += temp * (7 - i);
            }
            long remainder = sigma % 11;
            String expected = "";

            // Remainder 1 maps to "A", the only letter check value; other remainders give 0 or 2
            // through 9.
            if (remainder == 0) {
                expected = "0";
            } else if (remainder == 1) {
                expected = "A";
            } else {
                expected = String.valueOf((11 - remainder));
            }
            // Case is ignored, so "a" and "A" both match the expected value.
            boolean fidRationTable = expected.equalsIgnoreCase(String.valueOf(actual));
            return fidRationTable ? PassType.TRUE : PassType.FALSE;
        } catch (Exception e) {
            // Exceptions are logged and folded into ERROR instead of being thrown to the caller.
            LOGGER.log(Level.SEVERE, "Exception while processing checksum validation." + e.getClass().getSimpleName() + " - " + e.getMessage(), e);
        }
        return PassType.ERROR;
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
