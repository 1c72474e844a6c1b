/*
 * Finds New Zealand health identifiers with one pattern inside an OpenNLP RegexNameFinder.
 * findRegexPII passes that finder, the stored content, data, scorer and flags, and
 * validateChecksum to the inherited findUsingSpanContextAndChecksum. validateChecksum weights the
 * first six characters, then checks the seventh. It uses mod 11 when the sixth character is a
 * digit and mod 23 when it is a letter, returning TRUE, FALSE or ERROR. findPII delegates to
 * findRegexPII.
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

public class MinistryOfHealthNumberFinder implements PIIFinder {
    private static final Pattern NHI = Pattern.compile("\\b([ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjklmnpqrstuvwxyz]){3}(\\d{4}|\\d{2}[A-Za-z" +
            "]{2})[." +
            "]?\\b");
    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = true;
    private static final boolean HASDICTIONARY = false;
    private static final Logger LOGGER = Logger.getLogger(MinistryOfHealthNumberFinder.class.getName());
    private PIIScorer scorer;
    private String[] data;
    private String content;
    boolean loadFromResource;
    boolean fetchWholeContext;

    public MinistryOfHealthNumberFinder(
            String content,
            String[] data,
            boolean
                    loadFromResource
            ,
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
        Pattern[] patterns = new Pattern[] { NHI };
        // Every span reported by this finder carries this type label.
        return new RegexNameFinder(patterns, "new zealand mohn");
    }

    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = getRegexNameFinder();
        // Checksum validation is enabled, with validateChecksum as the function applied to each
        // candidate.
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

    private PassType validateChecksum(String text) {
        // Removes spaces and punctuation before characters are indexed by position. Upper-casing
        // lets lowercase matches use the same letter table.
        text = text.replaceAll("\\s+", "").replaceAll("\\p{Punct}+", "");
        text = text.toUpperCase();

        // Letters I and O are not used in these numbers
        String alphaLookup = "ABCDEFGHJKLMNPQRSTUVWXYZ";
        // Stays false unless a check below passes, so a zero remainder in either scheme ends as
        // FALSE.
        boolean passTest = false;
        // Mod 11 is the default; only a letter at index 5 switches to mod 23.
        boolean mod11 = true;

        try {
            int checkValue = 0;
            for (int i = 0; i < 6; i++) {
                if (Character.isLetter(text.charAt(i))) {

                    // A letter in the sixth position selects the mod 23 check
                    if (i == 5) mod11 = false;
                    int index = (alphaLookup.indexOf(String.valueOf(text.charAt(i)))) + 1;
                    checkValue += index * (7 - i);

                } else {
                    checkValue += (Integer.parseInt(String.valueOf(text.charAt(i))) * (7 - i));
                }
            }

            if (mod11) {

                // 50 % 11 = 6 and (11 - 6) % 10 = 5, so ABC1235 passes and ABC1234 fails. A
                // remainder of 1 expects the digit 0 because of the % 10.
                int checkSum = checkValue % 11;

                if (checkSum != 0) {
                    if (Integer.parseInt(String.valueOf(text.charAt(6))) == (11 - checkSum) % 10) {
                        passTest = true;
                    }
                }
            } else {

                // For ABC12DS: 7 + 12 + 15 + 1*4 + 2*3 + 4*2 = 52, with D counting 4. Then 52 % 23
                // = 6, and alphaLookup index 23 - 6 - 1 = 16 is S, so a final S passes.
                int checkSum = checkValue % 23;

                if (checkSum != 0) {
                    if (text.charAt(6) == alphaLookup.charAt((23 - checkSum) - 1)) {
                        passTest = true;
                    }
                }
            }
        } catch (Exception e) {
            // Text shorter than seven characters, or a non-digit seventh character on the mod 11
            // path, throws and ends here as ERROR.
            LOGGER.log(
                    Level.SEVERE,
                    "Exception while processing checksum validation."
                            + e.getClass().getSimpleName()
                            + " - "
                            + e.getMessage(),
                    e);
            return PassType.ERROR;
        }

        return passTest ? PassType.TRUE : PassType.FALSE;
    }

    @Override
    public PII findPII() throws PIIException{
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
     * Builds a new object per call; the checksum flag is true because validateChecksum is supplied
     * to the search.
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
