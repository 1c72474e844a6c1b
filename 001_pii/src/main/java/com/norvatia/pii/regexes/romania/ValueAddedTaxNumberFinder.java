package com.norvatia.pii.regexes.romania;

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
 * Romania VAT number (CIF) finder in a text: RO and two to ten digits, the last a check digit.
 */
public class ValueAddedTaxNumberFinder implements PIIFinder {

    /**
     * Lowercase "ro" matches too, since the pattern ignores case. The optional space or hyphen is
     * stripped in validateChecksum, and substring(2) drops the prefix in either case.
     */
    private static final Pattern VAT = Pattern.compile("\\bRO[ -]?\\d{2,10}\\b", Pattern.CASE_INSENSITIVE);
    // weights 753217532, the last of them on the digit before the check digit
    private static final int[] WEIGHTS = {7, 5, 3, 2, 1, 7, 5, 3, 2};
    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = true;
    private static final boolean HASDICTIONARY = false;
    private static final Logger LOGGER = Logger.getLogger(ValueAddedTaxNumberFinder.class.getName());

    private final PIIScorer scorer;
    private final String[] data;
    private final String content;
    private final boolean loadFromResource;
    private final boolean fetchWholeContext;

    /**
     * Constructor
     *
     * @param content text to search
     * @param data the tokens of the text, for the context keywords
     * @param loadFromResource context dictionary from the classpath rather than the models directory
     * @param fetchWholeContext context is the whole sentence rather than the words around a keyword
     * @param scorer scores of the regex, checksum and context passes
     */
    public ValueAddedTaxNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext,
            PIIScorer scorer) {
        this.content = content;
        this.data = data;
        this.loadFromResource = loadFromResource;
        this.fetchWholeContext = fetchWholeContext;
        this.scorer = scorer;
    }

    /**
     * Custom find() method for Regex conditions, Checksum and Context of the vat number in the content.
     */
    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = new RegexNameFinder(new Pattern[] {VAT}, "romania vat");
        PII finalPII = findUsingSpanContextAndChecksum(finder, data, content, scorer, HASCHECKSUMMETHOD,
                Optional.of((Function<String, PassType>) this::validateChecksum), HASCONTEXTMETHOD, loadFromResource, fetchWholeContext);
        finalPII.setInfo(getInfoJson());
        return finalPII;
    }

    /**
     * The digits before the check digit, aligned right on the weights 753217532; the check digit
     * is ten times their weighted sum, modulo 11, and 0 where that gives 10.
     *
     * @param text - the match
     * @return PassType (true/false, error when the match cannot be read)
     */
    private PassType validateChecksum(String text) {
        try {
            // What is left is two to ten digits with the check digit last. The regex guarantees at
            // least two, so body is never below 1.
            text = text.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "").substring(2);
            int body = text.length() - 1;
            int sum = 0;
            for (int i = 0; i < body; i++) {
                // The digits are aligned right on the weights. For RO18547290, body is 7 and the
                // digits 1854729 take weights 3217532 from index 2, summing to 111.
                sum += Character.getNumericValue(text.charAt(i)) * WEIGHTS[WEIGHTS.length - body + i];
            }
            // This evaluates left to right as ((sum * 10) % 11) % 10. For 111 that is 1110 % 11 =
            // 10, then 0, which matches the check digit 0. RO 18547291 gives the same sum and
            // fails.
            return sum * 10 % 11 % 10 == Character.getNumericValue(text.charAt(body)) ? PassType.TRUE : PassType.FALSE;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception while processing checksum validation." + e.getClass().getSimpleName() + " - " + e.getMessage(), e);
            // ERROR keeps a match that cannot be read apart from one whose check digit is wrong.
            return PassType.ERROR;
        }
    }

    @Override
    public PII findPII() throws PIIException {
        return findRegexPII();
    }

    /**
     * Generates Information about the Name Finder in JSONObject and returns
     *
     * @return info Information about the PII
     */
    public JSONObject getInfoJson() {
        JSONObject info = new JSONObject();
        info.put("HasRegexMethod", HASREGEXMETHOD);
        info.put("HasContextMethod", HASCONTEXTMETHOD);
        info.put("HasChecksumMethod", HASCHECKSUMMETHOD);
        info.put("HasDictionary", HASDICTIONARY);
        return info;
    }

}
