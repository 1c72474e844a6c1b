package com.norvatia.pii.regexes.portugal;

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
 * Portugal VAT number (NIF) finder in a text: PT and nine digits, the last a modulus 11 check digit.
 */
public class ValueAddedTaxNumberFinder implements PIIFinder {

    /**
     * PT in any case, an optional space or hyphen, then nine digits, grouped 3-3-3 with one
     * separator or not grouped.
     */
    private static final Pattern VAT = Pattern.compile("\\bPT[ -]?\\d{3}([.,\\- ]?)\\d{3}\\1\\d{3}\\b", Pattern.CASE_INSENSITIVE);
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
        RegexNameFinder finder = new RegexNameFinder(new Pattern[] {VAT}, "portugal vat");
        PII finalPII = findUsingSpanContextAndChecksum(finder, data, content, scorer, HASCHECKSUMMETHOD,
                Optional.of((Function<String, PassType>) this::validateChecksum), HASCONTEXTMETHOD, loadFromResource, fetchWholeContext);
        finalPII.setInfo(getInfoJson());
        return finalPII;
    }

    /**
     * Modulus 11: the first eight digits weighted 9 down to 2; the check digit is 11 less the sum
     * modulo 11, and 0 where that gives 10 or 11.
     *
     * @param text - the match
     * @return PassType (true/false, error when the match cannot be read)
     */
    private PassType validateChecksum(String text) {
        try {
            text = text.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "").substring(2);
            int sum = 0;
            for (int i = 0; i < 8; i++) {
                sum += Character.getNumericValue(text.charAt(i)) * (9 - i);
            }
            int checkDigit = 11 - sum % 11;
            return (checkDigit > 9 ? 0 : checkDigit) == Character.getNumericValue(text.charAt(8)) ? PassType.TRUE : PassType.FALSE;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception while processing checksum validation." + e.getClass().getSimpleName() + " - " + e.getMessage(), e);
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
