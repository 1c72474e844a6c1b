package com.norvatia.pii.regexes.switzerland;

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

import org.apache.commons.validator.routines.checkdigit.EAN13CheckDigit;
import org.json.JSONObject;

/**
 * <p>
 * <code>SocialSecurityNumberFinder</code> is to find the Social Security
 * (Switzerland) Number in the content by using regex expression, context of
 * keywords and checksum validation.
 *
 */
public class SocialSecurityNumberFinder implements PIIFinder {

    /**
     * Matches the dotted form, e.g. 756.1234.5678.97: the prefix 756, two groups of four digits,
     * then two digits, so 13 digits in all.
     */
    private static final Pattern SSN1 = Pattern.compile("\\b756[.](\\d{4}[.]){2}\\d{2}\\b");
    /**
     * Matches the same 13 digits unbroken or split by single optional spaces; \b on both ends
     * keeps a longer digit run from matching in part.
     */
    private static final Pattern SSN2 = Pattern.compile("\\b756[ ]?(\\d{4}[ ]?){2}\\d{2}\\b");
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
    private static final Logger LOGGER = Logger.getLogger(SocialSecurityNumberFinder.class.getName());

    /**
     * One shared instance, used only through isValid, which reads nothing from the finder's own
     * fields.
     */
    private static final EAN13CheckDigit EANCHECKDIGIT = new EAN13CheckDigit();

    /**
     * Constructor class
     *
     * @param content
     * @param data
     * @param loadFromResource
     * @param fetchWholeContext
     * @param scorer
     */
    public SocialSecurityNumberFinder(String content, String[] data, boolean loadFromResource,
                                      boolean fetchWholeContext, PIIScorer scorer) {
        // The setters only store the references; a null content or data is not caught here and
        // only shows up once a find runs.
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
        // Both patterns go to one finder, so the dotted and the spaced or plain forms are searched
        // in the same pass.
        Pattern[] patterns = {SSN1, SSN2};
        return new RegexNameFinder(patterns, "social security number");
    }

    /**
     * Custom find() method for Regex conditions and Context of the Social Security
     * Number in the content. <br>
     *
     * @return PII Contents of the regex identified.
     * @exception PIIException
     */
    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = getRegexNameFinder();

        // The checksum flag is true here, so every regex match must also pass validateChecksum
        // before it is scored.
        PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, HASCHECKSUMMETHOD,
                Optional.of((Function<String, PassType>) this::validateChecksum), HASCONTEXTMETHOD, loadFromResource,
                isFetchWholeContext());

        // Info is set after the search so the result always carries this finder's method flags,
        // whether or not anything matched.
        finalPII.setInfo(getInfoJson());

        return finalPII;
    }

    /**
     * Checksum check - It removes punctuation and whitespace from the text and
     * then applies the EAN-13 check digit scheme.
     *
     * @param aStr
     * @return PassType (TRUE / FALSE / ERROR)
     */
    public PassType validateChecksum(String aStr) {

        try {
            // Both dots and spaces are stripped, so 756.1234.5678.97 and 756 1234 5678 97 are
            // checked as the same 13 digits; EAN-13 needs exactly 13 digits after stripping.
            aStr = aStr.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");

            // The EAN-13 rule gives weights 1 and 3 to digits in turn from the left, and the last
            // digit must bring the weighted sum up to a multiple of 10.
            return (EANCHECKDIGIT.isValid(aStr)) ? PassType.TRUE : PassType.FALSE;
        } catch (Exception e) {
            // Any failure is logged and turned into ERROR rather than thrown, so one bad match
            // cannot abort the whole search.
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
        // Regex search is the only way this finder searches, so findPII goes straight to it.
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
