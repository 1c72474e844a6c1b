package com.norvatia.pii.regexes.netherlands;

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
 * CSN stands for Citizen Service Number and it can only be 8 or 9 digits, optionally grouped with dashes or spaces.
 */
public class CitizenServiceNumberFinder implements PIIFinder {

    /**
     * Dash-grouped form; the last group takes two to four digits, and a trailing period is allowed
     * so a number ending a sentence still matches.
     */
    private static final Pattern BSN1 = Pattern.compile("\\b\\d{3}[-]\\d{3}[-]\\d{2,3}\\d?[.]?\\b"); //101-101-101
    /**
     * Space-grouped twin of the dash pattern, with the same digit counts in each group.
     */
    private static final Pattern BSN2 = Pattern.compile("\\b\\d{3}[ ]\\d{3}[ ]\\d{2,3}\\d?[.]?\\b"); //101 101 101
    /**
     * Ungrouped form matches 8 to 10 digits in a row, so the range check in validateChecksum is
     * what rejects the 10-digit hits.
     */
    private static final Pattern BSN3 = Pattern.compile("\\b\\d{3}\\d{3}\\d{2,3}\\d?[.]?\\b"); //101101101

    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = true;
    private static final boolean HASDICTIONARY = false;

    private static final Logger LOGGER = Logger.getLogger(CitizenServiceNumberFinder.class.getName());
    private PIIScorer scorer;
    private String[] data;
    private String content;
    boolean loadFromResource;
    boolean fetchWholeContext;

    public CitizenServiceNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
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

    private RegexNameFinder getRegexNameFinder() {
        Pattern[] patterns = {BSN1, BSN2, BSN3};
        return new RegexNameFinder(patterns, "bsn");
    }

    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = getRegexNameFinder();
        // The checksum is passed as a function so the shared search can mark each regex span TRUE,
        // FALSE or ERROR.
        PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, true, Optional.of((Function<String, PassType>) this::validateChecksum), true, loadFromResource, isFetchWholeContext());
        finalPII.setInfo(getInfoJson());
        return finalPII;
    }

    /**
     * This function will take PII as parameter and check its checksum value using the Citizen Service Number eleven-test.
     *
     * @param pii PII containing personal identification information
     * @return Checksum final result status returns TRUE or FALSE, or ERROR if the value could not be processed
     */
    public PassType validateChecksum(String pii) {
        try {
            // Remove any spaces, periods and dashed, these should not be involved with this check.
            pii = pii.replaceAll("\\s+", "").replaceAll("\\p{Punct}+", "");
            // By this point separators are gone, so "111-222-333" parses as 111222333; leading
            // zeros are lost, and a 9-digit value starting with 0 is then checked as 8 digits.
            long value = Long.parseLong(pii);

            // Only 8- or 9-digit values pass; 10 digits fall outside the range and are reported as
            // FALSE rather than ERROR.
            if (!(value > 9999999 && value <= 999999999))
                return PassType.FALSE;

            // The check digit counts with weight -1; the remaining digits, from right to left, get weights 2, 3, 4, ...
            int sum = (int) (-1 * value % 10);
            int mi = 2;

            // Each pass drops the last digit first, so the loop ends one pass after the leading
            // digit and that last pass adds zero.
            while (value > 0) {
                value = value / 10;
                int temp = (int) (value % 10);
                sum += (mi * temp);
                mi++;
            }

            // A zero sum is refused, so an all-zero input cannot pass the mod-11 test.
            return ((sum != 0) && (sum % 11 == 0)) ? PassType.TRUE : PassType.FALSE;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception while processing checksum validation." + e.getClass().getSimpleName() + " - " + e.getMessage(), e);
            return PassType.ERROR;
        }
    }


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

    public JSONObject getInfoJson() {
        JSONObject json = new JSONObject();
        json.put("HasRegexMethod", HASREGEXMETHOD);
        json.put("HasContextMethod", HASCONTEXTMETHOD);
        json.put("HasChecksumMethod", HASCHECKSUMMETHOD);
        json.put("HasDictionary", HASDICTIONARY);
        return json;
    }
}
