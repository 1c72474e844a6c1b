package com.norvatia.pii.regexes.italy;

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
 * This class is used to find the VAT ID by the specified regex.
 * <p>
 */
public class ValueAddedTaxNumberFinder implements PIIFinder {

    private static final Pattern VAT1 = Pattern.compile("\\bIT[ -]?(\\d{3}[.]){3}\\d{2}\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern VAT2 = Pattern.compile("\\bIT[ -]?(\\d{3}[,]){3}\\d{2}\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern VAT3 = Pattern.compile("\\bIT[ -]?(\\d{3}[-]){3}\\d{2}\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern VAT4 = Pattern.compile("\\bIT[ -]?(\\d{3}[ ]){3}\\d{2}\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern VAT5 = Pattern.compile("\\bIT[ -]?\\d{11}\\b", Pattern.CASE_INSENSITIVE);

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
    private static final Logger LOGGER = Logger.getLogger(ValueAddedTaxNumberFinder.class.getName());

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
    public ValueAddedTaxNumberFinder(String content, String[] data, boolean loadFromResource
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

        // The five patterns differ only in the separator used, so each grouping style is tried
        // separately.
        Pattern[] patterns = new Pattern[]{VAT1, VAT2, VAT3, VAT4, VAT5};
        return new RegexNameFinder(patterns, "italy vat");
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

        // The info is attached after the search and reports the checksum method as present.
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

        // removing punctuation and whitespaces
        piiNum = piiNum.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");

        // removing all characters expect digits
        String numericText = piiNum.replaceAll("[^0-9]", "");

        // The first eleven digits are read, and the eleventh is the check digit. If fewer than
        // eleven digits remain, charAt throws and the catch below returns ERROR instead of FALSE.
        try {
            // using Luhn algorithm to validate
            int[] digitArray = new int[11];
            for (int i = 0; i < 11; i++) {
                // The "IT" prefix and any separators have already been removed, so index 0 is the
                // first digit of the number.
                digitArray[i] = Character.getNumericValue(numericText.charAt(i));
            }

            // getting odd positions value
            int sumOddPositions = digitArray[0] + digitArray[2] + digitArray[4] +
                    digitArray[6] + digitArray[8];

            // getting even position values
            int transformedDigit1 = (digitArray[1] / 5) + ((digitArray[1] * 2) % 10);
            // (d / 5) + (2d % 10) gives the digit sum of 2d. Example: d = 7 gives 1 + 4 = 5, the
            // same as 1 + 4 for 14.
            int transformedDigit3 = (digitArray[3] / 5) + ((digitArray[3] * 2) % 10);
            int transformedDigit5 = (digitArray[5] / 5) + ((digitArray[5] * 2) % 10);
            int transformedDigit7 = (digitArray[7] / 5) + ((digitArray[7] * 2) % 10);
            int transformedDigit9 = (digitArray[9] / 5) + ((digitArray[9] * 2) % 10);

            int sumEvenTransformed = transformedDigit1 + transformedDigit3
                    + transformedDigit5 + transformedDigit7 + transformedDigit9;

            int totalSum = sumOddPositions + sumEvenTransformed;

            // The final % 10 maps a total that already ends in 0 to a check digit of 0 rather than
            // 10. Example: total 40 gives 0, total 43 gives 7.
            int calculatedCheckDigit = (10 - (totalSum % 10)) % 10;

            boolean isValid = digitArray[10] == calculatedCheckDigit;

            return (isValid ? PassType.TRUE : PassType.FALSE);

        } catch (Exception e) {

            // The exception is logged and not rethrown, so a malformed match gives ERROR rather
            // than failing the whole search.
            LOGGER.log(Level.SEVERE, "Exception while processing checksum validation."
                    + e.getClass().getSimpleName() + " - " + e.getMessage(), e);
        }

        // ERROR IN VALIDATION

        return PassType.ERROR;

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
