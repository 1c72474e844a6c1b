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
 * This class is used to find the my number corporate.
 * <p>
 */
public class MyNumberCorporateFinder implements PIIFinder {

    /**
     * Matches thirteen digits whose first digit is 1 to 9. This fits the check below, because the
     * computed check value is always between 1 and 9.
     */
    private static final Pattern CORPORATE_NUM = Pattern.compile("\\b[1-9]\\d{12}\\b");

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
    private static final Logger LOGGER = Logger.getLogger(MyNumberCorporateFinder.class.getName());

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
    public MyNumberCorporateFinder(String content, String[] data, boolean loadFromResource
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
        Pattern[] patterns = new Pattern[]{CORPORATE_NUM};
        return new RegexNameFinder(patterns, "Japan My number - corporate");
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

        // Any parse or index failure inside this block is caught and turns into ERROR.
        try {
            // removing punctuation and whitespaces
            piiNum = piiNum.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");

            // The loop reads indexes 1 to 12, so at least thirteen characters must remain after
            // stripping. A shorter input throws and gives ERROR.
            int checksum = 0; // checksum value

            for (int ind = 1; ind <= 12; ind++) { // starting from 2rd position because 1is checksum
                int pos = Integer.parseInt(String.valueOf(piiNum.charAt(ind)));

                if (ind % 2 != 0) { // npos will be 2 for ex. 1st position in MyNumber will be 2
                    int sum = pos * 2; // getting even position digits and their values are imp.

                    if (pos > 9) {
                        sum -= 9; // doing sub 9 if the value is above 9
                    }

                    checksum += sum; // adding to checksum
                } else {
                    checksum += pos; // adding to checksum
                }
            }

            // 9 - (sum % 9) falls in 1 to 9, never 0. Example: sum 45 gives 9, and sum 47 gives 7.
            checksum = 9 - (checksum % 9); // calculating the checksum value

            // The check digit is the leading character, not the trailing one.
            boolean isValid = checksum == Integer.parseInt(String.valueOf(piiNum.charAt(0)));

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
