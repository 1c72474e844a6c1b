/*
 * Detects Mexican CURP codes. An 18-character regex finds candidates, and findRegexPII passes
 * validateChecksum to the inherited findUsingSpanContextAndChecksum as a Function returning
 * PassType, with the checksum flag set to true. validateChecksum answers TRUE, FALSE or ERROR and
 * logs any exception rather than throwing it. findPII delegates to findRegexPII, and the result
 * carries the flags from getInfoJson, where HASCHECKSUMMETHOD is true.
 */
package com.norvatia.pii.regexes.mexico;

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

public class UniquePopulationRegistryCodeFinder implements PIIFinder {

    /**
     * The code reads as four letters, two digits, a value 01–12, a value 01–31, H or M, five
     * letters, one letter or digit, then a final digit: 18 characters, the last of which
     * validateChecksum checks.
     */
    private static final Pattern CURP
            = Pattern.compile("\\b(?i)[A-Za-z]{4}[0-9]{2}(?:0[1-9]|1[0-2])(?:[1-2][0-9]|0[1-9]|3[0-1])[HMhm][A-Za-z]{5}[\\da-zA-Z]\\d\\b");

    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = true;
    private static final boolean HASDICTIONARY = false;
    private PIIScorer scorer;
    private String[] data;
    private String content;
    boolean loadFromResource;
    boolean fetchWholeContext;
    /**
     * Used only to report exceptions raised during checksum validation.
     */
    private static final Logger LOGGER = Logger.getLogger(UniquePopulationRegistryCodeFinder.class.getName());

    public UniquePopulationRegistryCodeFinder(final String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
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
        Pattern[] patterns = new Pattern[]{CURP};
        return new RegexNameFinder(patterns, "mexico curp");
    }

    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = getRegexNameFinder();

        PII finalPII = findUsingSpanContextAndChecksum(finder, this.getData(), this.getContent(), scorer, true, Optional.of((Function<String, PassType>) this::validateChecksum), true, loadFromResource, this.isFetchWholeContext());
        finalPII.setInfo(getInfoJson());
        return finalPII;
    }

    // Weighted sum of the first 17 characters; the last digit must equal (10 - sum % 10) % 10.
    private PassType validateChecksum(String curp) {
        // Removing whitespace and punctuation keeps each weight aligned with its code character
        // when the matched text carries separators.
        curp = curp.replaceAll("\\s+", "").replaceAll("\\p{Punct}+", "");
        // Each character's value is its index here: digits map to 0–9 and A to 10, and Ñ sits
        // between N and O, so N is 23, O is 25 and Z is 36.
        String pos = "0123456789ABCDEFGHIJKLMN\u00D1OPQRSTUVWXYZ";
        try {
            // An empty string makes this charAt(-1) throw, and the catch turns that into ERROR.
            char base = curp.charAt(curp.length() - 1);
            int score = 0;
            for (int i = 0; i < curp.length() - 1; i++) {
                char ch = Character.toUpperCase(curp.charAt(i));
                // Weights fall from 18 for the first character down to 2 for the seventeenth.
                int index = 18 - i;
                score += index * (pos.indexOf(ch));
            }

            int mod = score % 10;

            // A remainder of 0 becomes 10 so that 10 - mod gives 0 rather than 10. For example, a
            // score of 240 yields check '0', while a score of 237 gives mod 7 and check '3'.
            if (mod == 0) {
                mod = 10;
            }
            // Adding 48 maps the value 0–9 onto the ASCII characters '0'–'9' for comparison with
            // the last character.
            char check = (char) ((10 - mod) + 48);

            if (base == check) {
                return PassType.TRUE;
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception while processing checksum validation." + e.getClass().getSimpleName() + " - " + e.getMessage(), e);
            return PassType.ERROR;
        }
        // Reached when no exception occurred but the last character differs from the computed
        // check digit.
        return PassType.FALSE;

    }

    @Override
    public PII findPII() throws PIIException {
        return findRegexPII();
    }

    /**
     * @return the data
     */
    public String[] getData() {
        return data;
    }

    /**
     * @param data the data to set
     */
    public void setData(String[] data) {
        this.data = data;
    }

    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * @param content the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @return the fetchWholeContext
     */
    public boolean isFetchWholeContext() {
        return fetchWholeContext;
    }

    /**
     * @param fetchWholeContext the fetchWholeContext to set
     */
    public void setFetchWholeContext(boolean fetchWholeContext) {
        this.fetchWholeContext = fetchWholeContext;
    }

    public JSONObject getInfoJson() {
        JSONObject info = new JSONObject();
        info.put("HasRegexMethod", HASREGEXMETHOD);
        info.put("HasContextMethod", HASCONTEXTMETHOD);
        info.put("HasChecksumMethod", HASCHECKSUMMETHOD);
        info.put("HasDictionary", HASDICTIONARY);

        return info;
    }
}
