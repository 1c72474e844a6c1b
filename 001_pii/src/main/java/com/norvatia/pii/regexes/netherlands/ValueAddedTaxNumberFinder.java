/*
 * Finds Netherlands VAT numbers written as NL, nine digits, B and two digits, and confirms the
 * nine digits with a weighted modulo-11 test. findPII forwards to findRegexPII, which combines the
 * four separator variants into one RegexNameFinder. It passes that finder, the stored data,
 * content, scorer and flags, and validateChecksum as the checksum function to
 * findUsingSpanContextAndChecksum. The result then receives the getInfoJson flags.
 * validateChecksum catches any exception, logs it and returns PassType.ERROR.
 */
package com.norvatia.pii.regexes.netherlands;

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
 * Start with code NL followed by 9 digits, followed by B
 * followed by two digits.
 */
public class ValueAddedTaxNumberFinder implements PIIFinder {
    /**
     * Letters match in either case. VAT1 allows at most one space on each side of the digits,
     * while VAT2 to VAT4 need the same separator on both sides, so a mixed form such as
     * NL.922915615-B66 matches none of them.
     */
    private static final Pattern VAT1 = Pattern.compile("\\b[Nn][Ll][ ]?\\d{9}[ ]?[Bb]\\d{2}\\b"); //NL 999999999 B55
    private static final Pattern VAT2 = Pattern.compile("\\b[Nn][Ll][.]\\d{9}[.][Bb]\\d{2}\\b"); //NL.922915615.B66
    private static final Pattern VAT3 = Pattern.compile("\\b[Nn][Ll][,]\\d{9}[,][Bb]\\d{2}\\b"); //NL,922915615,B66
    private static final Pattern VAT4 = Pattern.compile("\\b[Nn][Ll][-]\\d{9}[-][Bb]\\d{2}\\b"); //NL-922915615-B66


    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = true;
    private static final boolean HASDICTIONARY = false;

    private static final Logger LOGGER = Logger.getLogger(ValueAddedTaxNumberFinder.class.getName());
    private PIIScorer scorer;
    private String[] data;
    private String content;
    boolean loadFromResource;
    boolean fetchWholeContext;

    public ValueAddedTaxNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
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

    private RegexNameFinder getRegexNameFinder() {
        Pattern[] patterns = {VAT1, VAT2, VAT3, VAT4};
        return new RegexNameFinder(patterns, "netherlands vat");
    }

    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = getRegexNameFinder();
        PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, true, Optional.of((Function<String, PassType>) this::validateChecksum), true, loadFromResource, isFetchWholeContext());
        finalPII.setInfo(getInfoJson());
        return finalPII;
    }

    /**
     * Multiplies the first 8 of the 9 digits with weights 9 8 7 6 5 4 3 2, sums them and takes the remainder modulo 11
     * (a remainder above 9 counts as 0). The result must equal the ninth digit.
     */
    public PassType validateChecksum(String code) {
        try {
            // Removing punctuation and whitespace turns every accepted layout, for example
            // NL.922915615.B66, into NL922915615B66 before the prefix is cut.
            code = code.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");
            //we need to convert the string to uppercase for simplicity
            code = code.toUpperCase();

            //we also remove the first two characters, we don't need those
            code = code.substring(2);

            int total = 0;
            int multiplier = 9;
            // Example for NL123456782B01: after the cut, the first eight digits give
            // 9*1+8*2+7*3+6*4+5*5+4*6+3*7+2*8 = 156.
            for (int i = 0; i < 8; i++) {
                total += Character.getNumericValue(code.charAt(i)) * multiplier;
                multiplier--;
            }

            total %= 11;

            // Remainder 10 is mapped to 0, so in that case a ninth digit of 0 passes, unlike the
            // tax identification check, which fails it.
            if (total > 9) total = 0;

            // 156 % 11 = 2 equals the ninth digit 2, so the example is TRUE. The B suffix is never
            // read, and Character.getNumericValue returns a value instead of throwing for
            // non-digits, so such a character fails the comparison.
            return total == Character.getNumericValue(code.charAt(8)) ? PassType.TRUE : PassType.FALSE;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception while processing checksum validation." + e.getClass().getSimpleName() + " - " + e.getMessage(), e);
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
