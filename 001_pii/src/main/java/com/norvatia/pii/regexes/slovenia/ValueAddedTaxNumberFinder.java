package com.norvatia.pii.regexes.slovenia;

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
 * Slovenia VAT number finder in a text
 */
public class ValueAddedTaxNumberFinder implements PIIFinder {

    /**
     * Accepts an SI prefix in any case, optionally followed by a space or hyphen, then digits
     * grouped 3-2-3 with dots. VAT2 to VAT4 differ only in the group separator, and VAT5 takes the
     * eight digits ungrouped.
     */
    private static final Pattern VAT1 = Pattern.compile("\\bSI[ -]?\\d{3}[.]\\d{2}[.]\\d{3}\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern VAT2 = Pattern.compile("\\bSI[ -]?\\d{3}[,]\\d{2}[,]\\d{3}\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern VAT3 = Pattern.compile("\\bSI[ -]?\\d{3}[-]\\d{2}[-]\\d{3}\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern VAT4 = Pattern.compile("\\bSI[ -]?\\d{3}[ ]\\d{2}[ ]\\d{3}\\b", Pattern.CASE_INSENSITIVE);
    /**
     * Word boundaries stop a longer digit run from matching, so nine digits after SI give no match
     * here.
     */
    private static final Pattern VAT5 = Pattern.compile("\\bSI[ -]?\\d{8}\\b", Pattern.CASE_INSENSITIVE);
    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = true;//modulus 11
    private static final boolean HASDICTIONARY = false;

    private PIIScorer scorer;
    private String[] data;
    private String content;
    boolean loadFromResource;
    boolean fetchWholeContext;
    private static final Logger LOGGER = Logger.getLogger(ValueAddedTaxNumberFinder.class.getName());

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
    public ValueAddedTaxNumberFinder(String content, String[] data,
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
        // Every pattern shares one type label, so a match counts the same whichever grouping
        // produced it.
        Pattern[] patterns = {VAT1, VAT2, VAT3, VAT4, VAT5};
        return new RegexNameFinder(patterns, "slovenia vat");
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
     * Performs checksum validation for the ValueAddedTax number found using
     * modulus 11 algorithm.
     *
     * @param vat - found value added tax number inside the text
     * @return PassType (true/false)
     */
    private PassType validateChecksum(String vat) {
        try {
            // Dots, commas, hyphens and spaces are stripped first, so every accepted grouping
            // reduces to SI plus eight digits before the prefix is cut.
            vat = vat.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");
            // Removes exactly two characters, which relies on the regex having matched SI at the
            // start.
            vat = vat.substring(2);// Remove SI prefix
            //Modulus 11 algorithm
            int sum = 0;
            // Weights run 8 down to 2 over the first seven digits. For example, 1234567 gives
            // 8+14+18+20+20+18+14 = 112, so 112 % 11 = 2 and the check digit is 11 - 2 = 9.
            for (int i = 0; i < 7; i++) {
                sum += (Character.getNumericValue(vat.charAt(i)) * (8 - i));
            }
            int remainder = 11 - (sum % 11);
            // A remainder of 10 maps to 0.
            // A remainder of 11, meaning the sum is a multiple of 11, maps to -1, which no digit can
            // equal, so such numbers always fail.
            int checkDigit = (remainder == 10) ? 0 : ((remainder == 11) ? -1 : remainder);

            return checkDigit == Character.getNumericValue(vat.charAt(7)) ? PassType.TRUE : PassType.FALSE;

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
