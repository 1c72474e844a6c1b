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
 * <p>
 * <code>CitizenCardNumberFinder</code> finds the document number of the Portuguese citizen card
 * (cartão de cidadão) by regex, check digit and context keywords.
 * </p>
 * The number is the eight-digit civil identification number, its check digit, two version
 * characters and a last check digit, e.g. 00000000 0 ZZ4.
 */
public class CitizenCardNumberFinder implements PIIFinder {

    /**
     * Eight digits, the check digit, two letters or digits and the last check digit, the parts
     * written together or apart with spaces or hyphens.
     */
    private static final Pattern CC = Pattern.compile("\\b\\d{8}[ -]?\\d[ -]?[A-Z0-9]{2}\\d\\b", Pattern.CASE_INSENSITIVE);
    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = true;
    private static final boolean HASDICTIONARY = false;
    private static final Logger LOGGER = Logger.getLogger(CitizenCardNumberFinder.class.getName());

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
    public CitizenCardNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext,
            PIIScorer scorer) {
        this.content = content;
        this.data = data;
        this.loadFromResource = loadFromResource;
        this.fetchWholeContext = fetchWholeContext;
        this.scorer = scorer;
    }

    /**
     * Custom find() method for Regex conditions, Checksum and Context of the citizen card number in the content.
     */
    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = new RegexNameFinder(new Pattern[] {CC}, "portugal citizen card");
        PII finalPII = findUsingSpanContextAndChecksum(finder, data, content, scorer, HASCHECKSUMMETHOD,
                Optional.of((Function<String, PassType>) this::validateChecksum), HASCONTEXTMETHOD, loadFromResource, fetchWholeContext);
        finalPII.setInfo(getInfoJson());
        return finalPII;
    }

    /**
     * Checks the document number: each character counts as its value (0 to 9, A=10 to Z=35);
     * from the right, every second value is doubled, less 9 when above 9; the sum of the values
     * must be a multiple of 10.
     *
     * @param text - the match
     * @return PassType (true/false, error when the match cannot be read)
     */
    private PassType validateChecksum(String text) {
        try {
            text = text.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "").toUpperCase();
            int sum = 0;
            for (int i = 0; i < text.length(); i++) {
                int value = Character.getNumericValue(text.charAt(text.length() - 1 - i));
                if (i % 2 == 1) {
                    value = value * 2 > 9 ? value * 2 - 9 : value * 2;
                }
                sum += value;
            }
            return sum % 10 == 0 ? PassType.TRUE : PassType.FALSE;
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
