package com.norvatia.pii.regexes.southafrica;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.PassType;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Optional;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.apache.commons.validator.routines.checkdigit.LuhnCheckDigit;
import org.json.JSONObject;

/**
 * South Africa Identification number finder in a text
 */
public class IdentificationNumberFinder implements PIIFinder {

    /**
     * Thirteen digits with an optional trailing dot, so a number that ends a sentence still
     * matches. The dot is stripped before validation.
     */
    private static final Pattern ID = Pattern.compile("\\b\\d{13}[.]?\\b");
    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = true;
    private static final boolean HASDICTIONARY = false;
    private static final Logger LOGGER = Logger.getLogger(IdentificationNumberFinder.class.getName());

    private PIIScorer scorer;
    private String[] data;
    private String content;
    boolean loadFromResource;
    boolean fetchWholeContext;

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
    public IdentificationNumberFinder(String content, String[] data,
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
        Pattern[] patterns = {ID};
        return new RegexNameFinder(patterns, "south africa id number");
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
     * Performs checksum validation for the ID number found using Luhn Check.
     * @param text - found ID number
     * @return PassType (true/false)
     */
    private PassType validateChecksum(String text) {
        try {
            // Removing punctuation drops the trailing dot, so the substrings below index a bare
            // 13-digit string.
            text = text.replaceAll("\\s+", "").replaceAll("\\p{Punct}+", "");

            // Only two year digits are available, so the calendar gets a year from 0 to 99. This
            // affects only the February length in leap years.
            int year = Integer.parseInt(text.substring(0, 2));

            int month = Integer.parseInt(text.substring(2, 4));

            // Rejects month 00 and months 13 to 19 before any calendar use. Without this check,
            // the calendar would roll an out-of-range month into another year.
            if (month <= 0 || month >= 13) {
                return PassType.FALSE;
            }

            Calendar cal = new GregorianCalendar();
            // Calendar months are zero based; day 1 avoids rolling into the next month
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.MONTH, month - 1);
            cal.set(Calendar.YEAR, year);
            // Gives the real month length. For example, month 02 with year 01 allows up to 28
            // days, and with year 04 allows 29.
            int actualdays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

            int day = Integer.parseInt(text.substring(4, 6));

            // Digit 11, at index 10, must be 0 or 1, otherwise the number is rejected before the
            // Luhn check.
            if ((day > actualdays) || (day <= 0)
                    || (text.charAt(10) != '0' && text.charAt(10) != '1')) {
                return PassType.FALSE;
            }

            // Parsing each character throws on any non-digit, and that exception lands in the
            // ERROR path. The parsed values themselves are not used afterwards.
            int digits[] = new int[13];
            for (int i = 0; i < digits.length; i++) {
                digits[i] = Integer.parseInt(String.valueOf(text.charAt(i)));
            }

            //Luhn validation
            LuhnCheckDigit check = new LuhnCheckDigit();
            // The Luhn check runs over all 13 digits, with the last digit as the check digit.
            return check.isValid(text) ? PassType.TRUE : PassType.FALSE;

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
