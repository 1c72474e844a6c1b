/*
 * Finds payment-card numbers in text with 28 regular expressions and confirms each candidate with
 * a Luhn check. findPII delegates to findRegexPII, which puts all the patterns into one
 * RegexNameFinder. It passes that finder, the stored data, content and scorer, and
 * validateChecksum as the checksum function to findUsingSpanContextAndChecksum, then attaches the
 * capability flags from getInfoJson. The constructor and setters only store state, which each
 * findRegexPII call reads afresh.
 */
package com.norvatia.pii.regexes.international;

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

import org.apache.commons.validator.routines.checkdigit.LuhnCheckDigit;
import org.json.JSONObject;

/**
 * CreditCardNumberFinder searches for credit card numbers of the common brands
 * (Visa, Mastercard, RuPay, American Express, Diners Club, Discover, JCB),
 * written either without separators or grouped with '-', '.' or ' ', and
 * verifies candidates with the Luhn check digit.
 */
public class CreditCardNumberFinder implements PIIFinder {

    // One pattern per brand and separator style ('-', '.', ' ' or none)
    private static final Pattern CC1 = Pattern.compile("\\b4\\d{3}([-])\\d{4}\\1\\d{4}\\1\\d{4}\\b");
    private static final Pattern CC2 = Pattern.compile("\\b4\\d{3}([.])\\d{4}\\1\\d{4}\\1\\d{4}\\b");
    private static final Pattern CC3 = Pattern.compile("\\b4\\d{3}([ ])\\d{4}\\1\\d{4}\\1\\d{4}\\b");
    /**
     * Accepts a 4 plus 12 digits and then 0 to 3 more, so unbroken runs of 13 to 16 digits match.
     */
    private static final Pattern CC4 = Pattern.compile("\\b4\\d{12}(\\d{1,3})?\\b");
    private static final Pattern CC5 = Pattern.compile("\\b5[1-5]\\d{2}([-])\\d{4}\\1\\d{4}\\1\\d{4}\\b");
    private static final Pattern CC6 = Pattern.compile("\\b5[1-5]\\d{2}([.])\\d{4}\\1\\d{4}\\1\\d{4}\\b");
    private static final Pattern CC7 = Pattern.compile("\\b5[1-5]\\d{2}([ ])\\d{4}\\1\\d{4}\\1\\d{4}\\b");
    private static final Pattern CC8 = Pattern.compile("\\b5[1-5]\\d{14}\\b");
    /**
     * Uses a repeated literal separator class instead of a backreference. The prefix group accepts
     * 2220–2299, 2300–2699, 2700–2709 and 2720, each followed by three groups of four digits.
     */
    private static final Pattern CC9 = Pattern.compile("\\b2(?:2[2-9]\\d|[3-6]\\d{2}|7(?:0\\d|20))[-]\\d{4}[-]\\d{4}[-]\\d{4}\\b");
    private static final Pattern CC10 = Pattern.compile("\\b2(?:2[2-9]\\d|[3-6]\\d{2}|7(?:0\\d|20))[.]\\d{4}[.]\\d{4}[.]\\d{4}\\b");
    private static final Pattern CC11 = Pattern.compile("\\b2(?:2[2-9]\\d|[3-6]\\d{2}|7(?:0\\d|20))[ ]\\d{4}[ ]\\d{4}[ ]\\d{4}\\b");
    /**
     * Unseparated form of the same prefixes, with the digit count written out per branch so the
     * total is always 16 digits.
     */
    private static final Pattern CC12 = Pattern.compile("\\b2(?:2[2-9]\\d{12}|[3-6]\\d{13}|7(?:0\\d{12}|20\\d{12}))\\b");
    /**
     * 3 then 4 or 7, grouped 4-6-5 for 15 digits in total.
     */
    private static final Pattern CC13 = Pattern.compile("\\b3[47]\\d{2}([-])\\d{6}\\1\\d{5}\\b");
    private static final Pattern CC14 = Pattern.compile("\\b3[47]\\d{2}([.])\\d{6}\\1\\d{5}\\b");
    private static final Pattern CC15 = Pattern.compile("\\b3[47]\\d{2}([ ])\\d{6}\\1\\d{5}\\b");
    private static final Pattern CC16 = Pattern.compile("\\b3[47]\\d{13}\\b");
    /**
     * Grouped 4-6-4 for 14 digits; the prefix is 300–305 or 36/38 followed by any two digits.
     */
    private static final Pattern CC17 = Pattern.compile("\\b3(?:0[0-5]\\d|[68]\\d{2})[-]\\d{6}[-]\\d{4}\\b");
    private static final Pattern CC18 = Pattern.compile("\\b3(?:0[0-5]\\d|[68]\\d{2})[.]\\d{6}[.]\\d{4}\\b");
    private static final Pattern CC19 = Pattern.compile("\\b3(?:0[0-5]\\d|[68]\\d{2})[ ]\\d{6}[ ]\\d{4}\\b");
    private static final Pattern CC20 = Pattern.compile("\\b3(?:0[0-5]|[68]\\d)\\d{12}\\b");
    /**
     * The \d{0,1} lets the first group be four or five digits long, so both 6011-… and 60110-…
     * match.
     */
    private static final Pattern CC21 = Pattern.compile("\\b6(?:011|5\\d{2}|4[4-9]\\d)\\d{0,1}([-])\\d{4}\\1\\d{4}\\1\\d{4}\\b");
    private static final Pattern CC22 = Pattern.compile("\\b6(?:011|5\\d{2}|4[4-9]\\d)\\d{0,1}([.])\\d{4}\\1\\d{4}\\1\\d{4}\\b");
    private static final Pattern CC23 = Pattern.compile("\\b6(?:011|5\\d{2}|4[4-9]\\d)\\d{0,1}([ ])\\d{4}\\1\\d{4}\\1\\d{4}\\b");
    private static final Pattern CC24 = Pattern.compile("\\b6(?:011|5\\d{2}|4[4-9]\\d)\\d{12}\\b");
    /**
     * The prefix is 2131, 1800 or 35 followed by two digits, then twelve more digits in three
     * groups.
     */
    private static final Pattern CC25 = Pattern.compile("\\b(?:2131|1800|35\\d{2})([-])\\d{4}\\1\\d{4}\\1\\d{4}\\b");
    private static final Pattern CC26 = Pattern.compile("\\b(?:2131|1800|35\\d{2})([.])\\d{4}\\1\\d{4}\\1\\d{4}\\b");
    private static final Pattern CC27 = Pattern.compile("\\b(?:2131|1800|35\\d{2})([ ])\\d{4}\\1\\d{4}\\1\\d{4}\\b");
    private static final Pattern CC28 = Pattern.compile("\\b(?:2131|1800|35\\d{2})\\d{12}\\b");

    /**
     * These constants are only read by getInfoJson, which reports them as this finder's
     * capabilities.
     */
    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = true;
    private static final boolean HASDICTIONARY = false;
    private static final Logger LOGGER = Logger.getLogger(CreditCardNumberFinder.class.getName());

    private PIIScorer scorer;
    private String[] data;
    private String content;
    /**
     * Package-private and passed straight through to the shared search; it has no getter or
     * setter.
     */
    boolean loadFromResource;
    boolean fetchWholeContext;

    /**
     * Constructor for CreditCardNumberFinder.
     *
     * @param content String
     * @param data String[]
     * @param loadFromResource boolean
     * @param fetchWholeContext boolean
     * @param scorer PIIScorer
     */
    public CreditCardNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
        this.setData(data);
        this.setContent(content);
        this.loadFromResource = loadFromResource;
        this.setFetchWholeContext(fetchWholeContext);
        this.setScorer(scorer);
    }

    /**
     * Method getScorer.
     *
     * @return PIIScorer
     */
    public PIIScorer getScorer() {
        return scorer;
    }

    /**
     * Method setScorer.
     *
     * @param scorer PIIScorer
     */
    public void setScorer(PIIScorer scorer) {

        this.scorer = scorer;
    }

    /**
     * Method getRegexNameFinder.
     *
     * @return RegexNameFinder
     */
    private RegexNameFinder getRegexNameFinder() {

        // The patterns run together inside one finder, so a text can yield candidates from several
        // patterns; each candidate still goes through validateChecksum.
        Pattern[] patterns = new Pattern[]{CC1, CC2, CC3, CC4, CC5, CC6, CC7, CC8, CC9, CC10,
            CC11, CC12, CC13, CC14, CC15, CC16, CC17, CC18, CC19, CC20,
            CC21, CC22, CC23, CC24, CC25, CC26, CC27, CC28};

        // The second argument is the type label that RegexNameFinder attaches to every span it
        // finds.
        return new RegexNameFinder(patterns, "international credit card number");

    }

    /**
     * Method findRegexPII.
     *
     * @return PII
     * @throws PIIException
     */
    @Override
    public PII findRegexPII() throws PIIException {

        final RegexNameFinder finder = getRegexNameFinder();

        // Wraps the method reference in Optional.of so the shared search can run the Luhn check on
        // each matched span.
        PII finalPII = findUsingSpanContextAndChecksum(finder, this.getData(), this.getContent(), getScorer(), true, Optional.of((Function<String, PassType>) this::validateChecksum), true, loadFromResource, this.isFetchWholeContext());

        // The info is set after the search, so it overwrites any info the returned PII already
        // carried.
        finalPII.setInfo(this.getInfoJson());

        return finalPII;
    }

    /**
     * One static instance is shared by all finders and calls.
     */
    private static final LuhnCheckDigit LUHNCHECK = new LuhnCheckDigit();

    /**
     * Method validateChecksum.
     *
     * @param str String
     * @return PassType
     */
    public PassType validateChecksum(String str) {

        final String con = "Exception while processing checksum validation.";

        try {

            //strip punctuation and whitespace, then pass digits-only text onto LuhnCheckDigit for basic verification
            str = str.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");

            // Stripping first turns "4000-1234 5678.9010" into "4000123456789010". Any character
            // left over, such as a letter, returns FALSE before the Luhn step runs.
            if (!str.replaceAll("[0-9]", "").trim().isEmpty()) {
                return PassType.FALSE;
            }

            // isValid treats the last digit as the check digit over all the preceding digits.
            return LUHNCHECK.isValid(str) ? PassType.TRUE : PassType.FALSE;

        } catch (Exception ex) {
            // Unexpected exceptions are logged and reported as ERROR, which stays separate from
            // FALSE so a failed validation is not read as "not a card number".
            LOGGER.log(Level.SEVERE, con + ex.getClass().getSimpleName() + " - " + ex.getMessage(), ex);

            return PassType.ERROR;
        }
    }

    /**
     * Method findPII.
     *
     * @return PII
     * @throws PIIException
     */
    @Override
    public PII findPII() throws PIIException {

        // No dictionary path exists, so the full result is the regex, context and checksum search.
        return this.findRegexPII();
    }

    /**
     * Method getData.
     *
     * @return String[]
     */
    public String[] getData() {
        return data;
    }

    /**
     * Method setData.
     *
     * @param data String[]
     */
    public void setData(String[] data) {
        this.data = data;
    }

    /**
     * Method getContent.
     *
     * @return String
     */
    public String getContent() {
        return content;
    }

    /**
     * Method setContent.
     *
     * @param content String
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Method isFetchWholeContext.
     *
     * @return boolean
     */
    public boolean isFetchWholeContext() {
        return fetchWholeContext;
    }

    /**
     * Method setFetchWholeContext.
     *
     * @param fetchWholeContext boolean
     */
    public void setFetchWholeContext(boolean fetchWholeContext) {
        this.fetchWholeContext = fetchWholeContext;
    }

    /**
     * Method getInfoJson.
     *
     * @return JSONObject
     */
    public JSONObject getInfoJson() {

        // A new object is built on each call, so callers may change it without affecting other
        // results.
        JSONObject json = new JSONObject();
        json.put("HasRegexMethod", HASREGEXMETHOD);
        json.put("HasContextMethod", HASCONTEXTMETHOD);
        json.put("HasChecksumMethod", HASCHECKSUMMETHOD);
        json.put("HasDictionary", HASDICTIONARY);
        return json;
    }

}
