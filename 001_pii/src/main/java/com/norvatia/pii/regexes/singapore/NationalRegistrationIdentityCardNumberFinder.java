package com.norvatia.pii.regexes.singapore;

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
 * <code>NationalRegistrationIdentityCardNumberFinder</code> finds the Singapore NRIC and FIN by regex,
 * check letter and context keywords: S, T (citizens and permanent residents), F, G or M
 * (foreigners), seven digits and a check letter.
 * </p>
 */
public class NationalRegistrationIdentityCardNumberFinder implements PIIFinder {

    /**
     * The pattern ignores case, so validateChecksum must uppercase before the table lookup. A
     * match is always nine characters, which puts the check letter at index 8.
     */
    private static final Pattern NRIC = Pattern.compile("\\b[STFGM]\\d{7}[A-Z]\\b", Pattern.CASE_INSENSITIVE);
    // weights of the seven digits
    private static final int[] WEIGHTS = {2, 7, 6, 5, 4, 3, 2};
    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = true;
    private static final boolean HASDICTIONARY = false;
    private static final Logger LOGGER = Logger.getLogger(NationalRegistrationIdentityCardNumberFinder.class.getName());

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
    public NationalRegistrationIdentityCardNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext,
            PIIScorer scorer) {
        this.content = content;
        this.data = data;
        this.loadFromResource = loadFromResource;
        this.fetchWholeContext = fetchWholeContext;
        this.scorer = scorer;
    }

    /**
     * Custom find() method for Regex conditions, Checksum and Context of the identity card number in the content.
     */
    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = new RegexNameFinder(new Pattern[] {NRIC}, "singapore nric");
        PII finalPII = findUsingSpanContextAndChecksum(finder, data, content, scorer, HASCHECKSUMMETHOD,
                Optional.of((Function<String, PassType>) this::validateChecksum), HASCONTEXTMETHOD, loadFromResource, fetchWholeContext);
        finalPII.setInfo(getInfoJson());
        return finalPII;
    }

    /**
     * The seven digits weighted 2765432, plus 4 for T and G, 3 for M; the sum modulo 11 picks the
     * check letter from the series' table.
     *
     * @param text - the match
     * @return PassType (true/false, error when the match cannot be read)
     */
    private PassType validateChecksum(String text) {
        try {
            // The letter tables hold capitals only, so without uppercasing "s1234567d" would fail.
            text = text.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "").toUpperCase();
            char series = text.charAt(0);
            // The series offset is added before the weighted digits. S and F add nothing.
            int sum = series == 'T' || series == 'G' ? 4 : series == 'M' ? 3 : 0;
            for (int i = 0; i < 7; i++) {
                sum += Character.getNumericValue(text.charAt(i + 1)) * WEIGHTS[i];
            }
            // S and T share one table, and F and G share another. The M table differs from the F/G
            // table only at index 8, J instead of M.
            String letters = series == 'S' || series == 'T' ? "JZIHGFEDCBA" : series == 'M' ? "XWUTRQPNJLK" : "XWUTRQPNMLK";
            // sum % 11 runs from 0 to 10, one index per letter of each eleven-letter table.
            // S1234567D weighs 106, and 106 % 11 = 7 picks D. T1234567J adds 4 to make 110, and
            // index 0 picks J.
            return letters.charAt(sum % 11) == text.charAt(8) ? PassType.TRUE : PassType.FALSE;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception while processing checksum validation." + e.getClass().getSimpleName() + " - " + e.getMessage(), e);
            // ERROR keeps a match that cannot be read apart from a wrong check letter.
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
