package com.norvatia.pii.regexes.slovakia;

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
 * Slovakia VAT number (IČ DPH) finder in a text: SK and ten digits, the first not 0 and the third
 * 2, 3, 4, 7, 8 or 9; the number is a multiple of 11.
 */
public class ValueAddedTaxNumberFinder implements PIIFinder {

    /**
     * The format rules are enforced here rather than in the checksum. SK2012749619, with third
     * digit 1, never reaches validateChecksum.
     */
    private static final Pattern VAT = Pattern.compile("\\bSK[ -]?[1-9]\\d[2-47-9]\\d{7}\\b", Pattern.CASE_INSENSITIVE);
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
        RegexNameFinder finder = new RegexNameFinder(new Pattern[] {VAT}, "slovakia vat");
        PII finalPII = findUsingSpanContextAndChecksum(finder, data, content, scorer, HASCHECKSUMMETHOD,
                Optional.of((Function<String, PassType>) this::validateChecksum), HASCONTEXTMETHOD, loadFromResource, fetchWholeContext);
        finalPII.setInfo(getInfoJson());
        return finalPII;
    }

    /**
     * The ten digits, read as a number, must be divisible by 11.
     *
     * @param text - the match
     * @return PassType (true/false, error when the match cannot be read)
     */
    private PassType validateChecksum(String text) {
        try {
            // This removes the optional separator and the SK prefix in any case, leaving exactly
            // ten digits.
            text = text.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "").substring(2);
            // Ten digits stay below 10^10, well within a long. 2022749619 = 11 × 183886329, so
            // SK2022749619 passes, and the same number ending in 8 does not.
            return Long.parseLong(text) % 11 == 0 ? PassType.TRUE : PassType.FALSE;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception while processing checksum validation." + e.getClass().getSimpleName() + " - " + e.getMessage(), e);
            // ERROR keeps a match that cannot be read apart from one that is not a multiple of 11.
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
