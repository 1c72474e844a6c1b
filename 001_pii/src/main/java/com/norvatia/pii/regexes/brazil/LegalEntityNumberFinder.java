/*
 * Finds fourteen-digit numbers written like 00.000.000/0000-00 and confirms them with two mod-11
 * check digits. It follows the same path as CPFNumberFinder. A RegexNameFinder over one pattern
 * goes, with the stored data, content, scorer, flags and validateChecksum, to
 * findUsingSpanContextAndChecksum. The result then receives the capability JSON from getInfoJson.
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
 * The slash in the pattern is required, while the dots, the hyphen and a trailing dot are
 * optional, so 11.222.333/0001-81 and 11222333/000181 both match.
 */
public class LegalEntityNumberFinder implements PIIFinder {

    // Format: 00.000.000/0000-00
    private static final Pattern CNPJ = Pattern.compile(
            "\\b[\\d]{2}[.]?\\d{3}[.]?\\d{3}\\/\\d{4}-?\\d{2}[.]?\\b");
    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = true;
    private static final boolean HASDICTIONARY = false;
    private PIIScorer scorer;
    private static final Logger LOGGER = Logger.getLogger(LegalEntityNumberFinder.class.getName());
    private String[] data;
    private String content;
    boolean loadFromResource;
    boolean fetchWholeContext;

    public LegalEntityNumberFinder(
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
    /**
     * Spans from this finder carry the type label "Brazil Legal Entity Number".
     */
    private RegexNameFinder getRegexNameFinder() {
        Pattern[] patterns = new Pattern[]{CNPJ};
        return new RegexNameFinder(patterns, "Brazil Legal Entity Number");
    }

    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = this.getRegexNameFinder();
        // The checksum function goes to the shared search as a method reference, together with the
        // same flag values CPFNumberFinder passes.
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
     * Checks digits 13 and 14 against weighted sums of the digits before them. It returns FALSE on
     * the first mismatch and ERROR on any exception.
     */
    private PassType validateChecksum(String text) {
        try {
            text = text.replaceAll("\\p{Punct}+", "")
                    .replaceAll("\\s+", "");

            // The array is sized from the cleaned text. Fewer than 14 digits throws
            // ArrayIndexOutOfBoundsException, and any non-digit makes parseInt throw, so both
            // cases end as ERROR. Digits past the fourteenth are ignored.
            int[] digits = new int[text.length()];
            for (int i = 0; i < digits.length; i++)
                digits[i] = Integer.parseInt(String.valueOf(text.charAt(i)));

            // Weighted sum modulo 11; a result of 10 maps to check digit 0
            int checkFirst = (6 * digits[0] + 7 * digits[1] + 8 * digits[2] + 9 * digits[3] + 2 * digits[4] +
                    3 * digits[5] + 4 * digits[6] + 5 * digits[7] + 6 * digits[8] + 7 * digits[9] + 8 * digits[10] +
                    9 * digits[11]) % 11;

            // For 11.222.333/0001-81 the first sum is 96 and 96 % 11 = 8, which matches
            // digits[12]. A remainder of 10 cannot be one digit, hence the mapping to 0.
            if (checkFirst == 10) checkFirst = 0;
            // An early return skips the second check once the first one fails.
            if (checkFirst != digits[12])
                return PassType.FALSE;

            int checkSecond = (5 * digits[0] + 6 * digits[1] + 7 * digits[2] + 8 * digits[3] + 9 * digits[4] +
                    2 * digits[5] + 3 * digits[6] + 4 * digits[7] + 5 * digits[8] + 6 * digits[9] + 7 * digits[10] +
                    8 * digits[11] + 9 * digits[12]) % 11;

            // The second sum adds digits[12] with weight 9. For the same example it is 166, and
            // 166 % 11 = 1 matches digits[13].
            if (checkSecond ==10) checkSecond = 0;
            return checkSecond==digits[13] ? PassType.TRUE : PassType.FALSE;
        } catch (Exception e) {
            LOGGER.log(
                    Level.SEVERE,
                    "Exception while processing checksum validation." + e.getClass().getSimpleName() + " - " + e.getMessage(),
                    e);
            // The exception is logged at SEVERE and turned into ERROR so the search can go on.
            return PassType.ERROR;
        }

    }

    @Override
    public PII findPII() throws PIIException {
        return findRegexPII();
    }

    public PIIScorer getScorer() {
        return this.scorer;
    }

    public void setScorer(PIIScorer scorer) {
        this.scorer = scorer;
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
