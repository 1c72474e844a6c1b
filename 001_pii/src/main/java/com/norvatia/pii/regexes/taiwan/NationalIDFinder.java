package com.norvatia.pii.regexes.taiwan;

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
 * <p>
 * <code>NationalIDFinder</code> finds the Taiwan national identification card number by regex,
 * check digit and context keywords: the letter of the place of first registration, 1 or 2 (sex;
 * 8 or 9 on the resident certificates of the same form), seven digits and a check digit.
 * </p>
 */
public class NationalIDFinder implements PIIFinder {

    /**
     * The second digit may only be 1, 2, 8 or 9, so A323456789 never reaches the checksum. The
     * pattern ignores case, hence the uppercasing before the letter lookup.
     */
    private static final Pattern ID = Pattern.compile("\\b[A-Z][1289]\\d{8}\\b", Pattern.CASE_INSENSITIVE);
    // the letters in the order of their codes 10 to 35
    private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVXYWZIO";
    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = true;
    private static final boolean HASDICTIONARY = false;
    private static final Logger LOGGER = Logger.getLogger(NationalIDFinder.class.getName());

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
    public NationalIDFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext,
            PIIScorer scorer) {
        this.content = content;
        this.data = data;
        this.loadFromResource = loadFromResource;
        this.fetchWholeContext = fetchWholeContext;
        this.scorer = scorer;
    }

    /**
     * Custom find() method for Regex conditions, Checksum and Context of the national id in the content.
     */
    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = new RegexNameFinder(new Pattern[] {ID}, "taiwan national id");
        PII finalPII = findUsingSpanContextAndChecksum(finder, data, content, scorer, HASCHECKSUMMETHOD,
                Optional.of((Function<String, PassType>) this::validateChecksum), HASCONTEXTMETHOD, loadFromResource, fetchWholeContext);
        finalPII.setInfo(getInfoJson());
        return finalPII;
    }

    /**
     * The letter's code gives two digits, weighted 1 and 9; the next eight digits are weighted 8
     * down to 1 and the check digit 1; the sum must be a multiple of 10.
     *
     * @param text - the match
     * @return PassType (true/false, error when the match cannot be read)
     */
    private PassType validateChecksum(String text) {
        try {
            text = text.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "").toUpperCase();
            // LETTERS holds all 26 capitals, so after uppercasing indexOf never returns -1 and
            // code runs from 10 to 35. A lowercase letter would give -1 + 10 = 9 and a wrong sum.
            int code = LETTERS.indexOf(text.charAt(0)) + 10;
            // The tens digit of the code takes weight 1 and the units digit weight 9. The check
            // digit at index 9 is added here with weight 1.
            int sum = code / 10 + code % 10 * 9 + Character.getNumericValue(text.charAt(9));
            for (int i = 1; i < 9; i++) {
                // The digit at index i takes weight 9 - i, so indexes 1 to 8 are weighted 8 down
                // to 1.
                sum += Character.getNumericValue(text.charAt(i)) * (9 - i);
            }
            // For A123456789, code 10 gives 1 + 0. The digits 12345678 weigh 120, and the check
            // digit adds 9, making 130, which passes. A123456788 makes 129 and fails.
            return sum % 10 == 0 ? PassType.TRUE : PassType.FALSE;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception while processing checksum validation." + e.getClass().getSimpleName() + " - " + e.getMessage(), e);
            // ERROR keeps a match that cannot be read apart from a failed check.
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
