package com.norvatia.pii.regexes.japan;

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
 * This class is used to find my number personal by the specified regex.
 * <p>
 */
public class MyNumberPersonalFinder implements PIIFinder {

    /**
     * Matches three groups of four digits, with an optional space, dot, comma or hyphen after each
     * of the first two groups. Example: "1234 5678 9012".
     */
    private static final Pattern MY_NUMBER = Pattern.compile("\\b(\\d{4}[ .,-]?){2}\\d{4}\\b");

    /**
     * Represents whether the entity has a regex
     * method to find the data
     */
    private static final boolean HASREGEXMETHOD = true;

    /**
     * Represents whether the entity has a context
     * method to find the data
     */
    private static final boolean HASCONTEXTMETHOD = true;

    /**
     * Represents whether the entity has a checksum
     * method to find the data
     */
    private static final boolean HASCHECKSUMMETHOD = true;

    /**
     * Represents whether the entity has a dictionary
     * to find the data
     */
    private static final boolean HASDICTIONARY = false;

    /**
     * This logger is used only to record checksum failures.
     */
    private static final Logger LOGGER = Logger.getLogger(MyNumberPersonalFinder.class.getName());

    /**
     * The scorer instance to be used.
     */
    private PIIScorer scorer;

    /**
     * The data to identify PII.
     */
    private String[] data;

    /**
     * The text to identify PII.
     */
    private String content;

    /**
     * Represents whether the entity should be loaded from regex map
     */
    boolean loadFromResource;

    /**
     * Represents whether the context method needs to fetch the sentance context or entire content context
     */
    boolean fetchWholeContext;

    /**
     * Constructor for this class which takes the content and data
     * to search for PII
     *
     * @param content             The text to identify PII.
     * @param data                The data to identify PII.
     * @param loadFromResource    True if the data needs to be loaded from a resource file
     * @param fetchWholeContext   True if the context needs to fetch the whole text as context
     * @param scorer              The scorer instance to be used.
     */
    public MyNumberPersonalFinder(String content, String[] data, boolean loadFromResource
            , boolean fetchWholeContext, PIIScorer scorer) {
        // Each argument is stored as given. Nothing is checked or copied here.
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

    /**
     * Returns the regex name finder instance with necessary patterns
     *
     * @return The regex name finder
     */
    private RegexNameFinder getRegexNameFinder() {

        // This finder uses a single pattern. Any extra format must be added to this array to be
        // searched.
        Pattern[] patterns = new Pattern[]{MY_NUMBER};
        return new RegexNameFinder(patterns, "Japan My number - personal");
    }

    /**
     * @return The detected PII.
     * @throws PIIException Exception containing actual error and message to be shown to client.
     * @see PIIFinder
     */
    @Override
    public PII findRegexPII() throws PIIException {

        RegexNameFinder finder = getRegexNameFinder();

        // Passes true together with validateChecksum, so every regex match is also run through the
        // check below.
        PII finalPII = findUsingSpanContextAndChecksum(finder, getData(),
                getContent(), scorer, true, Optional.of((Function<String, PassType>) this::validateChecksum),
                true, loadFromResource, isFetchWholeContext());

        finalPII.setInfo(getInfoJson());

        return finalPII;
    }

    /**
     * This method is to check/validate the checksum values for the detected PII and
     * return the result as a PassType
     *
     * @param piiNum The PII number to check
     * @return PassType The status of the detected number
     */
    public PassType validateChecksum(String piiNum) {

        // All separators the pattern allows are punctuation or whitespace, so stripping them
        // leaves the twelve digits in order.
        try {
            // removing punctuation and whitespaces
            piiNum = piiNum.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");

            // There is one weight for each of the first eleven digits, and index 11 holds the
            // check digit. The weight array and the loop bound must stay the same length.
            int[] calcWeights = new int[]{6, 5, 4, 3, 2, 7, 6, 5, 4, 3, 2};  // weights to be multiplied

            int checksum = 0;

            for (int ind = 0; ind < 11; ind++) {
                checksum += Character.getNumericValue(piiNum.charAt(ind)) * calcWeights[ind];
            }

            // 11 - (sum % 11) falls in 1 to 11. Example: a remainder of 3 gives 8.
            checksum = 11 - (checksum % 11);
            // Results of 10 or 11, from remainders 1 or 0, become 0 so that the check value is
            // always a single digit.
            checksum = (checksum > 9) ? 0 : checksum;

            // A string shorter than twelve characters throws here or in the loop and gives ERROR.
            boolean isValid = checksum == Integer.parseInt(String.valueOf(piiNum.charAt(11)));

            return (isValid ? PassType.TRUE : PassType.FALSE);
        } catch (Exception e) {

            // The exception is logged and not rethrown, so a bad match gives ERROR rather than
            // failing the search.
            LOGGER.log(Level.SEVERE, "Exception while processing checksum validation." + e.getClass()
                    .getSimpleName() + " - " + e.getMessage(), e);

            return PassType.ERROR;
        }

    }

    /**
     * This method is to find the PII from content for all the methods which are implemented
     *
     * @return The detected PII.
     * @throws PIIException Exception containing actual error and message to be shown to client.
     * @see PIIFinder
     */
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

    /**
     * Method to return the scorer info needed for each methods
     * to the respective scorer
     *
     * @return The JSONObject with the required details
     */
    public JSONObject getInfoJson() {

        JSONObject json = new JSONObject();

        json.put("HasRegexMethod", HASREGEXMETHOD);
        json.put("HasContextMethod", HASCONTEXTMETHOD);
        json.put("HasChecksumMethod", HASCHECKSUMMETHOD);
        json.put("HasDictionary", HASDICTIONARY);

        return json;
    }

}
