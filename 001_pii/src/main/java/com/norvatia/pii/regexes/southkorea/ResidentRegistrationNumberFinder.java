package com.norvatia.pii.regexes.southkorea;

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

/**
 * South Korea Resident Registration number finder in a text
 */
public class ResidentRegistrationNumberFinder implements PIIFinder {

    /**
     * Six date-like digits, whose third digit is 0 or 1 and fifth is 0 to 3, followed by a hyphen
     * and seven digits. RESID1 drops the separator, and RESID3 uses a space instead.
     */
    private static final Pattern RESID = Pattern.compile("\\b\\d{2}[01]\\d[0123]\\d-\\d{7}[.]?\\b");
    /**
     * Without a separator, the pattern needs exactly 13 digits in total, two plus one, one plus
     * one, and eight.
     */
    private static final Pattern RESID1 = Pattern.compile("\\b\\d{2}[01]\\d[0123]\\d{8}[.]?\\b");
    private static final Pattern RESID3 = Pattern.compile("\\b\\d{2}[01]\\d[0123]\\d[ ]\\d{7}[.]?\\b");
    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = true;
    private static final boolean HASDICTIONARY = false;

    private PIIScorer scorer;
    private String[] data;
    private String content;
    boolean loadFromResource;
    boolean fetchWholeContext;
    private static final Logger LOGGER = Logger.getLogger(ResidentRegistrationNumberFinder.class.getName());

    /**
     * Constructor with parameters
     *
     * @param content - text
     * @param data - context dictionary array
     * @param loadFromResource - true will load from resources, false uses
     * property file.
     * @param fetchWholeContext - decides if full span or equal span contexts
     * are considered.
     * @param scorer - instance of PIIScorer
     */
    public ResidentRegistrationNumberFinder(String content, String[] data,
            boolean loadFromResource, boolean fetchWholeContext,
            PIIScorer scorer) {
        setData(data);
        setContent(content);
        this.loadFromResource = loadFromResource;
        setFetchWholeContext(fetchWholeContext);
        setScorer(scorer);
    }

    /**
     * Getter for Scorer
     *
     * @return PIIScorer
     */
    public PIIScorer getScorer() {
        return scorer;
    }

    /**
     * Setter for Scorer
     *
     * @param scorer - instance of PIIScorer
     */
    public void setScorer(PIIScorer scorer) {
        this.scorer = scorer;
    }

    /**
     * Constructs a RegexNameFinder instance with regular expressions specific
     * for the regex type
     *
     * @return RegexNameFinder instance
     */
    private RegexNameFinder getRegexNameFinder() {
        Pattern[] patterns = {RESID, RESID1, RESID3};
        return new RegexNameFinder(patterns, "southkorean resid");
    }

    /**
     * Parses text using Regex and returns PII results.
     * Checking Regular expression and whether it has context and checksum
     * in neighborhood
     * @return PII (PII result)
     * @throws PIIException
     */
    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = getRegexNameFinder();
        //Passing Regex finder, data, content, scorer, many-to-many contexts relation, checksum validator, regex - true implies we are finding using regex, load resources
        PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, true, Optional.of((Function<String, PassType>) this::validateChecksum), true, loadFromResource, isFetchWholeContext());

        finalPII.setInfo(getInfoJson());
        return finalPII;
    }

    /**
     *
     * Performs checksum validation for the Resident Registration number found
     * using mod 11 algorithm.
     *
     * @param text - found Resident Registration number
     * @return PassType (true/false)
     */
    private PassType validateChecksum(String text) {
        try {
            // Strips the separator and any trailing dot, leaving 13 digits for the fixed-length
            // loop below.
            text = text.replaceAll("\\s+", "").replaceAll("\\p{Punct}+", "");
            int digits[] = new int[13];
            for (int i = 0; i < digits.length; i++) {
                digits[i] = Integer.parseInt(String.valueOf(text.charAt(i)));
            }
            int sum = 0;
            // Weights run 2 to 9, then 2 to 5, over the first twelve digits. For example, twelve
            // 1s give a sum of 58, and 58 % 11 = 3, so value = 8.
            for (int i = 0; i < 12; i++) {
                sum += ((i % 8 + 2) * digits[i]);
            }
            // value ranges from 1 to 11. Taking it modulo 10 maps 10 to 0 and 11 to 1, so every
            // value has one matching digit.
            int value = 11 - (sum % 11);
            // The last digit is the check digit
            boolean isValid = (value % 10) == digits[12];
            return isValid ? PassType.TRUE : PassType.FALSE;

        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception while processing checksum validation." + e.getClass().getSimpleName() + " - " + e.getMessage(), e);
            return PassType.ERROR;
        }
    }

    /**
     * Top level method to parses text using appropriate type of finder. In this
     * case it is a RegexNameFinder
     *
     * @return PII (PII result)
     * @throws PIIException
     */
    @Override
    public PII findPII() throws PIIException {
        return findRegexPII();
    }

    /**
     * Getter for array of context dictionary.
     *
     * @return context dictionary arrat
     */
    public String[] getData() {
        return data;
    }

    /**
     * Setter for Conext dictionary
     *
     * @param data - context dictionary arrat
     */
    public void setData(String[] data) {
        this.data = data;
    }

    /**
     * Getter for text in String form
     *
     * @return String content
     */
    public String getContent() {
        return content;
    }

    /**
     * Setter for Text in String form
     *
     * @param content - String content
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Getter for a state that decides weather to use full span or equal span
     * contexts are considered.
     *
     * @return boolean
     */
    public boolean isFetchWholeContext() {
        return fetchWholeContext;
    }

    /**
     * Setter for a state that decides to use full span or equal span contexts
     * are considered.
     *
     * @param fetchWholeContext - boolean
     */
    public void setFetchWholeContext(boolean fetchWholeContext) {
        this.fetchWholeContext = fetchWholeContext;
    }

    /**
     * Generates JSON object with pii scorer information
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
