/*
 * Finds numbers shaped like ddd.ddd.ddd-dd in text and confirms each candidate with two check
 * digits. getRegexNameFinder wraps the single pattern in an OpenNLP RegexNameFinder. findRegexPII
 * passes that finder, the stored data, content, scorer and flags, and validateChecksum to
 * findUsingSpanContextAndChecksum, which the class gets through PIIFinder. It then attaches the
 * capability JSON to the result. findPII only delegates to findRegexPII.
 */
package com.norvatia.pii.regexes.brazil;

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
 * Finds CPF Numbers
 */
public class CPFNumberFinder implements PIIFinder {

    /**
     * Dots between the digit groups are optional but the hyphen is required, so 111.444.777-35 and
     * 111444777-35 match while 11144477735 does not.
     */
    private static final Pattern CPF = Pattern.compile("\\b\\d{3}[.]?\\d{3}[.]?\\d{3}-\\d{2}\\b");
    /**
     * These four constants are reported as-is by getInfoJson.
     */
    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = true;
    private static final boolean HASDICTIONARY = false;
    private PIIScorer scorer;
    private String[] data;
    private String content;
    boolean loadFromResource;
    boolean fetchWholeContext;

    private static final Logger LOGGER = Logger.getLogger(CPFNumberFinder.class.getName());

    public CPFNumberFinder(
            String content,
        String[] data,
        boolean loadFromResource,
        boolean fetchWholeContext,
        PIIScorer scorer)
            throws PIIException {
        this.setData(data);
        this.setContent(content);
        this.loadFromResource = loadFromResource;
        this.setFetchWholeContext(fetchWholeContext);
        this.setScorer(scorer);
    }

    public PIIScorer getScorer() {
        return this.scorer;
    }

    public void setScorer(PIIScorer scorer) {
        this.scorer = scorer;
    }


    /**
     * A new finder is built on each call, and "CPF" is the type label RegexNameFinder gives its
     * spans.
     */
    private RegexNameFinder getRegexNameFinder() {
        Pattern[] patterns = new Pattern[]{CPF};
        return new RegexNameFinder(patterns, "CPF");
    }

    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = this.getRegexNameFinder();
        // The checksum is handed over as a Function<String, PassType> method reference, unlike
        // NationalIDCardFinder1, which passes false and Optional.empty() here.
        PII finalPII = this.findUsingSpanContextAndChecksum(finder,
                this.getData(),
                this.getContent(),
                scorer,
                true,
                Optional.of((Function<String, PassType>) this::validateChecksum),
                true,
                loadFromResource,
                isFetchWholeContext());
        finalPII.setInfo(getInfoJson());
        return finalPII;
    }

    /**
     * Runs two mod-11 checks on the first eleven characters left after stripping punctuation and
     * whitespace. It returns FALSE on the first mismatch and ERROR if any exception occurs.
     */
    private PassType validateChecksum(String text) {
        try {
            text = text.replaceAll("\\p{Punct}+", "")
                    .replaceAll("\\s+", "");
            // Only the first 11 characters are read, so extra trailing characters are ignored.
            // Fewer than 11 throws StringIndexOutOfBoundsException, which the catch turns into
            // ERROR.
            int[] digits = new int[11];
            for (int i = 0; i < digits.length; i++)
                digits[i] = Character.getNumericValue(text.charAt(i));


            // The weights run from 10 down to 2 over the first nine digits. For 111.444.777-35 the
            // sum is 162, and 162 % 11 = 8 gives check digit 3.
            int sum = 0;
            int factor = 10;
            for (int i = 0; i < 9; i++) {
                sum += digits[i] * factor;
                factor--;
            }

            int checkDig = 0;
            int rem = sum % 11;
            // Remainders 0 and 1 map to 0 and all others to 11 - rem, which keeps the check digit
            // in 0..9.
            if (rem < 2) checkDig = 0;
            else checkDig = 11 - rem;
            if (checkDig != digits[9])
                return PassType.FALSE;

            // The second pass weights 11 down to 2 over ten digits, including the first check
            // digit. For 111.444.777-35 the sum is 204, 204 % 11 = 6, and 11 - 6 = 5 matches the
            // last digit.
            sum = 0;
            factor = 11;

            for (int i = 0; i < 10; i++) {
                sum += digits[i] * factor;
                factor--;
            }

            rem = sum % 11;
            if (rem < 2) checkDig = 0;
            else checkDig = 11 - rem;

            boolean isValid = (checkDig == digits[10]);
            return isValid ? PassType.TRUE : PassType.FALSE;
        } catch (Exception e) {
            LOGGER.log(
                    Level.SEVERE,
                    "Exception while processing checksum validation." + e.getClass().getSimpleName() + " - " + e.getMessage(),
                    e);
            // Exceptions are logged and reported as ERROR rather than thrown to the caller.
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

    /**
     * A new object is built on each call from the four constants.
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
