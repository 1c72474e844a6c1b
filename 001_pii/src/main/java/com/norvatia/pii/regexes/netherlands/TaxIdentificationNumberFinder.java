/*
 * Finds nine-digit runs in the stored data and content as Netherlands tax identification numbers
 * and checks each one with a weighted modulo-11 test. findPII forwards to findRegexPII, which
 * builds a RegexNameFinder for the one pattern. It passes that finder, the stored state and
 * validateChecksum, as the checksum function, to findUsingSpanContextAndChecksum, then sets the
 * getInfoJson flags on the result. validateChecksum catches any exception, logs it and reports
 * PassType.ERROR.
 */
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

public class TaxIdentificationNumberFinder implements PIIFinder {

    /**
     * Only exact nine-digit runs match, because word boundaries stop a ten-digit run from matching
     * at all.
     */
    private static final Pattern TIN = Pattern.compile("\\b\\d{9}\\b");

    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = true;
    private static final boolean HASDICTIONARY = false;

    private static final Logger LOGGER = Logger.getLogger(TaxIdentificationNumberFinder.class.getName());
    private PIIScorer scorer;
    private String[] data;
    private String content;
    boolean loadFromResource;
    boolean fetchWholeContext;

    public TaxIdentificationNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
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
        Pattern[] patterns = {TIN};
        return new RegexNameFinder(patterns, "netherlands tin");
    }

    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = getRegexNameFinder();
        // The true flag pairs with the supplied checksum function, which is validateChecksum cast
        // to Function<String, PassType>.
        PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, true, Optional.of((Function<String, PassType>) this::validateChecksum), true, loadFromResource, isFetchWholeContext());
        finalPII.setInfo(getInfoJson());
        return finalPII;
    }

    /**
     * 1 Multiply the first 8 digits, from left to right, with weightings 9, 8, 7, 6, 5, 4, 3, 2 and add up the results. Store these sums in a variable X.
     * 2 Divide X by 11 and record the whole number remainder as R.
     * 3 If the remainder is 10, the modulo 11 check fails.
     * 4 Otherwise, the remainder R must equal the ninth digit, the check digit.
     */
    public PassType validateChecksum(String tin) {
        try {

            // Stripping punctuation and whitespace first lets a value such as 123.456.782 be read
            // as 123456782. A null argument throws here and ends up as ERROR.
            tin = tin.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");

            int checkSum = 0;
            int weights = 9;
            // Worked example for 123456782: 9*1+8*2+7*3+6*4+5*5+4*6+3*7+2*8 = 156, and 156 % 11 =
            // 2. Fewer than nine characters make charAt throw, and a non-digit makes parseInt
            // throw; both give ERROR.
            for (int ind = 0; ind < 8; ind++) {
                checkSum += weights * Integer.parseInt(String.valueOf(tin.charAt(ind)));
                weights--;
            }

            checkSum = checkSum % 11;
            // A remainder of 10 cannot equal any single check digit, so it fails outright.
            if (checkSum == 10) {
                return PassType.FALSE;
            }

            //we check if check digit is equal to modulo 11 check, otherwise it fails.
            int checkDig = Integer.parseInt(String.valueOf(tin.charAt(8)));
            // In the example the ninth digit is 2, which equals the remainder, so the result is
            // TRUE. Characters after the ninth are never read.
            return checkDig == checkSum ? PassType.TRUE : PassType.FALSE;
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
