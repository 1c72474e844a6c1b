package com.norvatia.pii.regexes.poland;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.PassType;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/*
*   Fishes out VAT numbers from a system
*/
public class ValueAddedTaxNumberFinder implements PIIFinder {

    /**
     * The five patterns differ only in the separator between digit groups (dot, comma, hyphen,
     * space, or none); all of them require the PL prefix, in any case.
     */
    private static final Pattern VAT1 = Pattern.compile("\\bPL[ -]?(\\d{3}[.]){2}\\d{4}\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern VAT2 = Pattern.compile("\\bPL[ -]?(\\d{3}[,]){2}\\d{4}\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern VAT3 = Pattern.compile("\\bPL[ -]?(\\d{3}[-]){2}\\d{4}\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern VAT4 = Pattern.compile("\\bPL[ -]?(\\d{3}[ ]){2}\\d{4}\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern VAT5 = Pattern.compile("\\bPL[ -]?\\d{10}\\b", Pattern.CASE_INSENSITIVE);
    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = true;
    private static final boolean HASDICTIONARY = false;
    private static final Logger LOGGER = Logger.getLogger(ValueAddedTaxNumberFinder.class.getName());


    private PIIScorer scorer;
    private String[] data;
    private String content;
    /**
     * If this is true then context is loaded from a resource file using zPattern
     * objects. If this is false then context is hard coded
     */
    boolean loadFromResource;
    /**
     * True if the the ENTIRE_CONTEXT should be loaded from the resource file. If
     * false, then just the CONTEXT_SNIPPET is loaded
     */
    boolean fetchWholeContext;

    public ValueAddedTaxNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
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

    // Returns a Regular Expression Name Finder object
    private RegexNameFinder getRegexNameFinder() {
        // Every pattern is searched, so overlapping text may match more than one of them; the
        // validator accepts any of these forms.
        Pattern[] patterns = {VAT1, VAT2, VAT3, VAT4, VAT5};
        RegexNameFinder finder = new RegexNameFinder(patterns, "poland vat");
        return finder;
    }


    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = getRegexNameFinder();
        PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(),
                this.scorer, true, Optional.of(this::validateChecksum), true,
                loadFromResource, isFetchWholeContext());
        finalPII.setInfo(getInfoJson());
        return finalPII;
    }

    /*
    *   Return type: PassType
    *   Argument Text: Holds the string matched with the pattern
    *   Objective: Validates the check against the string matched with zPattern according to polish standards
    */
    private PassType validateChecksum(String text) {
        try {
        // Checks if the text passed validate the check sum
        // Clean the text of any punctuation and spaces first
        text = text.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");
        // Dropping every non-digit also removes the PL prefix in either case, so only the 10
        // digits reach the loop.
        String sanitized = text.replaceAll("[^0-9]", "");

        int[] digits = new int[10]; // To hold values of the 10 digits in the number
        int chk;  // To hold the remainder/check value
        boolean isValid = false;

        // The loop reads exactly 10 characters; fewer throws and yields ERROR, and any extra
        // characters are ignored.
        for (int i = 0; i < 10; i++) {
            digits[i] = Character.getNumericValue(sanitized.charAt(i));
        }

        // Check digit should be the last digit gotten after
        // checksum calculations are done
        chk = (6 * digits[0] + 5 * digits[1] + 7 * digits[2]
                + 2 * digits[3] + 3 * digits[4] + 4 * digits[5]
                + 5 * digits[6] + 6 * digits[7] + 7 * digits[8]) % 11;

        // A remainder of 10 is rejected outright. Example: PL1234563218 gives 118 % 11 = 8, which
        // equals the last digit, so it is valid.
        isValid = (chk != 10 && (chk == digits[9]));
        return (isValid ? PassType.TRUE: PassType.FALSE);
        } catch(Exception e) {
            LOGGER.log(Level.SEVERE, "Exception while processing checksum validation." + e.getClass().getSimpleName() + " - "+ e.getMessage(), e);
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
