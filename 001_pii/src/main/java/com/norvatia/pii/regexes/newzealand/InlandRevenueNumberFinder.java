/*
 * Finds New Zealand inland revenue numbers by feeding two patterns into one OpenNLP
 * RegexNameFinder. findRegexPII passes that finder to the inherited
 * findUsingSpanContextAndChecksum with the stored content, data, scorer and flags, plus
 * validateChecksum as the checksum function. validateChecksum maps each candidate to PassType
 * TRUE, FALSE or ERROR. It uses a weighted mod 11 check digit, with a second weight set used only
 * when the first gives 10. findPII delegates to findRegexPII, and getInfoJson reports that a
 * checksum method exists.
 */
package com.norvatia.pii.regexes.newzealand;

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

public class InlandRevenueNumberFinder implements PIIFinder {
    /**
     * Dash form with a two- or three-digit first group, e.g. 49-091-850 or 123-456-789.
     */
    private static final Pattern IRD1 = Pattern.compile("\\b\\d{2,3}[-]\\d{3}[-]\\d{3}\\b");
    /**
     * Allows an optional single space between groups, so bare runs of 8 or 9 digits such as
     * 49091850 also match.
     */
    private static final Pattern IRD2 = Pattern.compile("\\b\\d{2,3}[ ]?\\d{3}[ ]?\\d{3}\\b");
    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = true;
    private static final boolean HASDICTIONARY = false;

    /**
     * Used only to record exceptions raised inside validateChecksum.
     */
    private static final Logger LOGGER = Logger.getLogger(InlandRevenueNumberFinder.class.getName());

    private PIIScorer scorer;
    private String[] data;
    private String content;
    boolean loadFromResource;
    boolean fetchWholeContext;

    public InlandRevenueNumberFinder(
            String content,
            String[] data,
            boolean
                    loadFromResource,
            boolean fetchWholeContext,
            PIIScorer
                    scorer) {
        setData(data);
        setContent(content);
        this.loadFromResource = loadFromResource;
        setFetchWholeContext(fetchWholeContext);
        setScorer(scorer);
    }

    public PIIScorer getScorer() {
        return scorer;
    }

    public void setScorer(PIIScorer scorer) {
        this.scorer = scorer;
    }

    private RegexNameFinder getRegexNameFinder() {
        Pattern[] patterns = new Pattern[] {IRD1, IRD2};

        return new RegexNameFinder(patterns, "inland revenue number");
    }

    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = getRegexNameFinder();
        // The true flag and the method reference enable checksum validation for each candidate
        // span.
        PII
                finalPII =
                findUsingSpanContextAndChecksum(
                        finder,
                        getData(),
                        getContent(),
                        scorer,
                        true,
                        Optional.of((Function<String, PassType>) this::validateChecksum),
                        true,
                        loadFromResource,
                        isFetchWholeContext());
        finalPII.setInfo(getInfoJson());
        return finalPII;
    }

    public PassType validateChecksum(String irdNumber) {
        try {
            // Strips punctuation and whitespace so the remaining digits parse as one integer. Any
            // other leftover character makes parseInt throw, and the method then returns ERROR.
            irdNumber = irdNumber.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");

            int ird = Integer.parseInt(irdNumber);
            // Keeps only 8-digit values from 10000000 and 9-digit values up to 150000000. This
            // also guarantees that the base below ends up with exactly 8 digits, one per weight.
            if (ird < 10000000 || ird > 150000000) return PassType.FALSE;

            // Everything except the final digit, which is the check digit compared later.
            String baseNumber = irdNumber.substring(0, irdNumber.length() - 1);

            // An 8-digit number leaves a 7-digit base, and the leading zero aligns it with the
            // weights; 49091850 gives base 4909185, padded to 04909185.
            if (baseNumber.length() == 7) baseNumber = "0" + baseNumber;

            int sum = 0;
            int[] weightFactors = {3, 2, 7, 6, 5, 4, 3, 2};

            // For 04909185 the sum is 0*3 + 4*2 + 9*7 + 0*6 + 9*5 + 1*4 + 8*3 + 5*2 = 154.
            for (int i = 0; i < baseNumber.length(); i++) {
                int digit = Character.getNumericValue(baseNumber.charAt(i));
                sum += (digit * weightFactors[i]);
            }

            int remainder = (sum % 11);
            int calculatedCheckDigit;

            // 154 % 11 = 0 gives check digit 0, so 49091850 passes because it ends in 0. Any other
            // remainder r gives 11 - r.
            if (remainder == 0) {
                calculatedCheckDigit = 0;
            } else {
                calculatedCheckDigit = 11 - remainder;
            }

            // Only a remainder of 1 produces 10, which no single digit can equal, so only that
            // case falls through to the secondary weights.
            if (calculatedCheckDigit != 10) {
                int primaryLastDigit = Character.getNumericValue(irdNumber.charAt(irdNumber.length() - 1));
                return calculatedCheckDigit == primaryLastDigit ? PassType.TRUE : PassType.FALSE;
            }

            int sumSecondary = 0;
            int[] secondaryWeightFactors = {7, 4, 3, 2, 5, 2, 7, 6};

            for (int i = 0; i < baseNumber.length(); i++) {
                int digit = Character.getNumericValue(baseNumber.charAt(i));
                sumSecondary += (digit * secondaryWeightFactors[i]);
            }

            int remainderSecondary = (sumSecondary % 11);
            int calculatedCheckDigitSecondary;

            if (remainderSecondary == 0) {
                calculatedCheckDigitSecondary = 0;
            } else {
                calculatedCheckDigitSecondary = 11 - remainderSecondary;
            }

            int lastDigit = Character.getNumericValue(irdNumber.charAt(irdNumber.length() - 1));

            // If the secondary calculation also yields 10, no final digit can match it and the
            // result is FALSE.
            return calculatedCheckDigitSecondary == lastDigit ? PassType.TRUE : PassType.FALSE;
        } catch (Exception e) {
            // Any exception, such as a string that does not parse, is logged at SEVERE and
            // reported as ERROR instead of reaching the search.
            LOGGER.log(
                    Level.SEVERE,
                    "Exception while processing checksum validation."
                            + e.getClass().getSimpleName()
                            + " - "
                            + e.getMessage(),
                    e);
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

    public void
    setData(String[] data) {
        this.data = data;
    }

    public String
    getContent() {
        return content;
    }

    public void setContent(String
                                   content) {
        this.content = content;
    }

    public boolean
    isFetchWholeContext() {
        return fetchWholeContext;
    }

    public void
    setFetchWholeContext(boolean fetchWholeContext) {
        this.fetchWholeContext = fetchWholeContext;
    }

    /**
     * Reports a checksum method because validateChecksum is supplied to the search in
     * findRegexPII.
     */
    public JSONObject getInfoJson() {
        JSONObject json = new JSONObject();

        json.put("HasRegexMethod", true);
        json.put("HasContextMethod", true);
        json.put("HasChecksumMethod", true);
        json.put("HasDictionary", false);

        return json;
    }
}
