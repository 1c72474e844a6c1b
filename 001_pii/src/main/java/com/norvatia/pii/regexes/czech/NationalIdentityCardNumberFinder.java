package com.norvatia.pii.regexes.czech;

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
 * This class is responsible for finding national identity card numbers in a Czech context. It implements the
 * PIIFinder interface and provides methods for finding these numbers using regular expressions.
 */
public class NationalIdentityCardNumberFinder implements PIIFinder {

    /**
     * A private static final regular expression pattern for detecting Czech National Identity Card Numbers.
     */
    private static final Pattern ID = Pattern.compile("\\b\\d{6}\\/\\d{3,4}[.]?\\b");

    /**
     * These flags are read only by getInfoJson. HASCHECKSUMMETHOD being true matches the validator
     * that findRegexPII passes, and the two must be changed together.
     */
    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = true;
    private static final boolean HASDICTIONARY = false;

    /**
     * A PIIScorer object used for scoring the found Personal Identifiable Information (PII).
     */
    private PIIScorer scorer;

    /**
     *  Logger instance for the NationalIdentityCardNumberFinder class.
     */
    private static final Logger LOGGER = Logger.getLogger(NationalIdentityCardNumberFinder.class.getName());

    /**
     * An array of String objects representing columnar data in which the national identity card numbers
     * might be found.
     */
    private String[] data;

    /**
     * A String representing the non-columnar data where the national identity card numbers might be found.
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
     * Constructor for the NationalIdentityCardNumberFinder class.
     *
     * @param content           The non-columnar content where the ID numbers might be found.
     * @param data              An array of String objects representing columnar data.
     * @param loadFromResource  A boolean value representing whether the external resource should be loaded or not.
     * @param fetchWholeContext A boolean value representing whether to fetch the whole context or not.
     * @param scorer            A PIIScorer object used for scoring the found PII.
     */
    public NationalIdentityCardNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) throws PIIException {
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
    public PIIScorer getScorer() {
        return scorer;
    }

    /**
     * Setter for the PIIScorer object.
     *
     * @param scorer The PIIScorer object used for scoring the PII.
     */
    public void setScorer(PIIScorer scorer) {
        this.scorer = scorer;
    }

    /**
     * Finds the ID numbers in the text.
     *
     * @return A RegexNameFinder object, a class provided by OpenNLP library that finds
     * patterns based on regular expressions.
     */
    private RegexNameFinder getRegexNameFinder() {
        // Six digits, a slash and three or four digits, so "123456/789" and "123456/7890" both
        // match. Because of the closing \b, a trailing dot is included only when a word character
        // follows it.
        Pattern[] p = {ID};
        return new RegexNameFinder(p, "Czech National Identity Card Number");
    }

    /**
     * Finds the ID numbers using Regular Expressions. It's the main method for finding
     * the ID numbers using Regex. This method uses {@link #findUsingSpanContextAndChecksum(RegexNameFinder,
     * String[], String, PIIScorer, boolean, Optional, boolean, boolean, boolean)} method from the
     * {@link PIIFinder} interface.
     *
     * @return A PII object containing the found ID numbers and their associated data.
     * @throws PIIException If an error occurs during the PII search.
     */
    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = getRegexNameFinder();
        // True with validateChecksum means each match is passed through the checksum below. The
        // cast gives the method reference the type Function<String, PassType>.
        PII finalPII = this.findUsingSpanContextAndChecksum(finder, this.getData(), this.getContent(), this.scorer, true, Optional.of((Function<String, PassType>) this::validateChecksum), true, this.loadFromResource, this.isFetchWholeContext());
        finalPII.setInfo(this.getInfoJson());
        return finalPII;
    }

    /**
     * Validates the checksum of a Czech National Identity Card Number.
     *
     * @param text The ID number to validate.
     * @return PassType.NONE if the ID number has nine digits (no check digit), PassType.TRUE if it is
     * divisible by 11 or its first nine digits leave remainder 10 with a check digit of 0, PassType.FALSE otherwise,
     * PassType.ERROR if it cannot be processed.
     */
    public PassType validateChecksum(String text) {
        try {
            // The slash and any dot are removed, so "123456/7890" becomes "1234567890".
            text = text.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");
            // Parsing comes before the length test. A nine-character string that is not all digits
            // therefore ends in ERROR rather than NONE, and empty or null text ends in ERROR too.
            long idNumber = Long.parseLong(text);
            // Nine digits carry no check digit, so the number can be neither confirmed nor
            // refuted.
            if (text.length() == 9) {
                return PassType.NONE;
            }
            // 1100000000 is 11 × 100000000, so it passes the first test. 1000000090 leaves 1 when
            // divided by 11. Its first nine digits, 100000009, leave 10 and its last digit is 0,
            // so it passes the second test.
            if (idNumber % 11 == 0 || (idNumber / 10 % 11 == 10 && idNumber % 10 == 0)) {
                return PassType.TRUE;
            } else {
                return PassType.FALSE;
            }
        }
        catch (Exception e) {
            // Every failure is logged and mapped to ERROR, so callers get a PassType and never an
            // exception from this method.
            LOGGER.log(Level.SEVERE, "Exception while processing checksum validation." + e.getClass().getSimpleName()+ " - " + e.getMessage(), e);
            return PassType.ERROR;
        }
    }

    /**
     * Finds the PII data in the text. This method simply calls the {@link #findRegexPII()}
     * method.
     *
     * @return A PII object containing the found ID numbers and their associated data.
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
     * @return The non-columnar content where the ID numbers might be found.
     */
    public String getContent() {
        return content;
    }

    /**
     * Setter for the non-columnar content.
     *
     * @param content The non-columnar content where the ID numbers might be found.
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
