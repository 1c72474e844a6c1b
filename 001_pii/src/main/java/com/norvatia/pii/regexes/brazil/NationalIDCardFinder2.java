/*
 * Finds numbers written like 00.000.000-X and confirms the ninth character as a mod-11 check
 * character, which may be X. The pattern is wrapped in a RegexNameFinder. That finder goes, with
 * the stored data, content, scorer, flags and validateChecksum, to
 * findUsingSpanContextAndChecksum, and the capability JSON is then attached. findPII only
 * delegates to findRegexPII.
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
 * The pattern is case-insensitive, so both 12.345.678-X and 12345678-x match.
 */
public class NationalIDCardFinder2 implements PIIFinder {
    // Format: 00.000.000-X
    private static final Pattern ID = Pattern.compile(
            "\\b(\\d{2}[.]?\\d{3}[.]?\\d{3}-[\\dX])[.]?\\b", Pattern.CASE_INSENSITIVE);
    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = true;
    private static final boolean HASDICTIONARY = false;
    private PIIScorer scorer;
    private static final Logger LOGGER = Logger.getLogger(NationalIDCardFinder2.class.getName());
    private String[] data;
    private String content;
    boolean loadFromResource;
    boolean fetchWholeContext;

    public NationalIDCardFinder2(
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
    private RegexNameFinder getRegexNameFinder() {
        Pattern[] patterns = new Pattern[]{ID};
        // This label is the same one NationalIDCardFinder1 uses, so spans from both finders carry
        // the same type.
        return new RegexNameFinder(patterns, "Brazil National ID card");
    }

    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = this.getRegexNameFinder();
        // The checksum function is passed as a method reference, with the same flag values
        // CPFNumberFinder passes.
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
     * Uses the first eight cleaned characters as the base and the ninth as the check character.
     * Input shorter than nine characters throws, and the catch turns that into ERROR.
     */
    private PassType validateChecksum(String text) {
        try {
            text = text.replaceAll("\\p{Punct}+", "")
                    .replaceAll("\\s+", "");
            String base = text.substring(0,8);
            char check = text.charAt(8);
            int sum = 0;
            for(int i = 0; i < base.length(); i++) {
                int digit = Character.getNumericValue(base.charAt(i));
                // The weights rise from 2 to 9. For 12.345.678 the sum is 240, 240 % 11 = 9, and
                // 11 - 9 gives an expected check of "2".
                sum += digit * (i + 2);
            }

            int rem = (sum % 11);
            int tocheck = 11 - rem;
            String expectedCheck;
            // A remainder of 1 gives 10, which is written as X. A remainder of 0 gives 11, which
            // is written as 0.
            if(tocheck == 10) {
                expectedCheck = "X";
            } else if(tocheck == 11) {
                expectedCheck = "0";
            } else {
                expectedCheck = String.valueOf(tocheck);
            }
            // The comparison ignores case, so a lowercase x passes as well.
            return expectedCheck.equalsIgnoreCase(String.valueOf(check)) ? PassType.TRUE : PassType.FALSE;
        } catch (Exception e) {
            LOGGER.log(
                    Level.SEVERE,
                    "Exception while processing checksum validation." + e.getClass().getSimpleName() + " - " + e.getMessage(),
                    e);
            // The exception is logged at SEVERE and reported as ERROR instead of being thrown.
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
