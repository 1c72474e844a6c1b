package com.norvatia.pii.regexes.saudiarabia;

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
 * <p>
 * <code>NationalIdFinder</code> finds the Saudi national ID (1...) and resident ID (iqama, 2...)
 * numbers by regex, check digit and context keywords: ten digits, the last a Luhn check digit.
 * </p>
 */
public class NationalIdFinder implements PIIFinder {

    /**
     * Only a leading 1 or 2 matches, so 3500000001 never reaches the checksum. The word boundaries
     * keep ten digits inside a longer run of digits from matching.
     */
    private static final Pattern ID = Pattern.compile("\\b[12]\\d{9}\\b");
    private static final LuhnCheckDigit LUHNCHECK = new LuhnCheckDigit();
    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = true;
    private static final boolean HASDICTIONARY = false;
    private static final Logger LOGGER = Logger.getLogger(NationalIdFinder.class.getName());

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
    public NationalIdFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext,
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
        // One pattern covers both the national and the resident series, and both take the same
        // Luhn check.
        RegexNameFinder finder = new RegexNameFinder(new Pattern[] {ID}, "saudi arabia national id");
        PII finalPII = findUsingSpanContextAndChecksum(finder, data, content, scorer, HASCHECKSUMMETHOD,
                Optional.of((Function<String, PassType>) this::validateChecksum), HASCONTEXTMETHOD, loadFromResource, fetchWholeContext);
        finalPII.setInfo(getInfoJson());
        return finalPII;
    }

    /**
     * Luhn check over the ten digits.
     *
     * @param text - the match
     * @return PassType (true/false, error when the match cannot be read)
     */
    private PassType validateChecksum(String text) {
        try {
            text = text.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");
            // Luhn doubles every second digit, starting left of the check digit, and takes 9 off
            // products over 9. For 1087654321 this gives 1+4+3+8+5+3+7+7+0+2 = 40, a multiple of
            // 10. For 2500000002 the total is not a multiple of 10.
            return LUHNCHECK.isValid(text) ? PassType.TRUE : PassType.FALSE;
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
