package com.norvatia.pii.regexes.uae;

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
 * <code>EmiratesIDFinder</code> to find the Emirates Identity Card in the
 * format 784-YYYY-XXXXXXX-C by using regex expression, context of keywords and
 * checksum validation.
 *
 */
public class EmiratesIDFinder implements PIIFinder {

    /**
     * The dashed form 784-YYYY-XXXXXXX-C: 3 + 4 + 7 + 1 digits, 15 in all.
     */
    private static final Pattern ID_1 = Pattern.compile("\\b784-\\d{4}-\\d{7}-\\d{1}\\b");

    /**
     * The same 15 digits with no separators; \b keeps it from matching inside a longer digit run.
     */
    private static final Pattern ID_2 = Pattern.compile("\\b784\\d{12}\\b");

    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = true;
    private static final boolean HASDICTIONARY = false;

    // For scoring
    private PIIScorer scorer;
    private String[] data;
    private String content;
    boolean loadFromResource;
    boolean fetchWholeContext;

    // Logger
    private static final Logger LOGGER = Logger.getLogger(EmiratesIDFinder.class.getName());

    /**
     * Constructor
     *
     * @param content
     * @param data
     * @param loadFromResource
     * @param fetchWholeContext
     * @param scorer
     */
    public EmiratesIDFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext,
                            PIIScorer scorer) {
        setData(data);
        setContent(content);
        this.loadFromResource = loadFromResource;
        setFetchWholeContext(fetchWholeContext);
        setScorer(scorer);
    }

    /**
     * @return scorer
     */
    public PIIScorer getScorer() {
        return scorer;
    }

    /**
     * @param scorer
     */
    public void setScorer(PIIScorer scorer) {
        this.scorer = scorer;
    }

    /**
     * Provides new instance of RegexNameFinder with defined regular expression
     *
     * @return RegexNameFinder
     */
    private RegexNameFinder getRegexNameFinder() {
        // Both forms are searched in one pass, and after stripping both reach the same digit
        // check.
        Pattern[] patterns = {ID_1, ID_2};
        return new RegexNameFinder(patterns, "emirates id");
    }

    /**
     * Custom find() method for Regex conditions and Context of the Emirates ID in
     * the content. <br>
     *
     * @return PII Contents of the regex identified.
     * @exception PIIException
     */
    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = getRegexNameFinder();

        // The checksum flag is true, so each match must also pass validateChecksum before it is
        // scored.
        PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, HASCHECKSUMMETHOD,
                Optional.of((Function<String, PassType>) this::validateChecksum), HASCONTEXTMETHOD, loadFromResource,
                isFetchWholeContext());

        finalPII.setInfo(getInfoJson());

        return finalPII;
    }

    /**
     * Checksum check (Luhn algorithm over the digits, last digit is the check
     * digit)
     *
     * @return PassType (TRUE / FALSE / ERROR) based upon the check sum
     *         evaluation.
     */
    private PassType validateChecksum(String aStr) {

        // Remove the punctuations and spaces in-between
        aStr = aStr.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");

        // Anything left that is not a digit is dropped as well, so only the digits reach the Luhn
        // loop.
        aStr = aStr.replaceAll("\\D", "");
        // An empty string fails at substring with index -1, which the catch below turns into
        // ERROR.
        try {
            int length = aStr.length();
            int sum = 0;
            // The digit just left of the check digit is doubled first, and every second digit
            // after that as the loop moves left.
            boolean alternate = true;
            for (int i = length - 2; i >= 0; i--) {
                int n = Integer.parseInt(aStr.substring(i, i + 1));
                if (alternate) {
                    n *= 2;
                    if (n > 9) {
                        // Folds a doubled value into its digit sum, e.g. 7 doubled is 14, and 4 +
                        // 1 gives 5.
                        n = (n % 10) + 1;
                    }
                }
                sum += n;
                alternate = !alternate;
            }
            // (sum * 9) % 10 equals (10 - sum % 10) % 10; e.g. a sum of 67 gives 603 % 10 = 3, and
            // 67 + 3 = 70.
            int check = (sum * 9) % 10;
            // The last character is the check digit; TRUE only if it equals the computed value.
            return (check == Integer.parseInt(aStr.substring(aStr.length() - 1))) ? PassType.TRUE : PassType.FALSE;
        } catch (Exception e) {
            // Errors are logged and returned as ERROR so that a single bad match does not stop the
            // search.
            LOGGER.log(Level.SEVERE,
                    "Exception while processing checksum validation." + e.getClass().getSimpleName() + " - "
                            + e.getMessage(),
                    e);
            return PassType.ERROR;
        }

    }

    /**
     * Find PII(s) in content and returns the Final PII.
     *
     * @return PII List of Found PII in the content.
     * @exception PIIException
     */
    @Override
    public PII findPII() throws PIIException {
        return findRegexPII();
    }

    public String[] getData() {
        return data;
    }

    /**
     * @param data String[] data containing the tokens.
     */
    public void setData(String[] data) {
        this.data = data;
    }

    public String getContent() {
        return content;
    }

    /**
     * @param content Content Span
     */
    public void setContent(String content) {
        this.content = content;
    }

    public boolean isFetchWholeContext() {
        return fetchWholeContext;
    }

    /**
     * @param fetchWholeContext Fetch Whole Context (only used in case of using
     *                          Context for the find() of PII)
     */
    public void setFetchWholeContext(boolean fetchWholeContext) {
        this.fetchWholeContext = fetchWholeContext;
    }

    /**
     * Generates Information about the PII Finder in JSONObject and returns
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
