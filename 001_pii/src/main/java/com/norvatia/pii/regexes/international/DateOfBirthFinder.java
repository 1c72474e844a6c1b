package com.norvatia.pii.regexes.international;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/**
 * <p>
 * <code>DateOfBirthFinder</code> finds dates of birth by regex and context keywords: day, month
 * and year (1900 to 2099) as numbers with one separator (/ . -) in day-month, month-day or
 * year-month-day order, or with the English month name. It has no check digit.
 * </p>
 */
public class DateOfBirthFinder implements PIIFinder {

    /**
     * Day-month or month-day (31.12.1990, 12/31/1990), the same separator twice.
     */
    private static final Pattern DOB1 = Pattern.compile("\\b((0?[1-9]|[12]\\d|3[01])([./-])(0?[1-9]|1[0-2])\\3|(0?[1-9]|1[0-2])([./-])(0?[1-9]|[12]\\d|3[01])\\6)(19|20)\\d{2}\\b");
    private static final Pattern DOB2 = Pattern.compile("\\b(19|20)\\d{2}([./-])(0?[1-9]|1[0-2])\\2(0?[1-9]|[12]\\d|3[01])\\b");
    private static final String MONTH = "(Jan(uary)?|Feb(ruary)?|Mar(ch)?|Apr(il)?|May|June?|July?|Aug(ust)?|Sep(t|tember)?|Oct(ober)?|Nov(ember)?|Dec(ember)?)";
    // 31 December 1990, 31st Dec 1990
    private static final Pattern DOB3 = Pattern.compile("\\b(0?[1-9]|[12]\\d|3[01])(st|nd|rd|th)? " + MONTH + "[.,]? (19|20)\\d{2}\\b", Pattern.CASE_INSENSITIVE);
    // December 31, 1990
    private static final Pattern DOB4 = Pattern.compile("\\b" + MONTH + "[.]? (0?[1-9]|[12]\\d|3[01])(st|nd|rd|th)?,? (19|20)\\d{2}\\b", Pattern.CASE_INSENSITIVE);
    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = false;
    private static final boolean HASDICTIONARY = false;

    private final PIIScorer scorer;
    private final String[] data;
    private final String content;
    private final boolean loadFromResource;
    private final boolean fetchWholeContext;

    /**
     * Constructor
     *
     * @param content text to search
     * @param data the tokens of the text, for the context keywords
     * @param loadFromResource context dictionary from the classpath rather than the models directory
     * @param fetchWholeContext context is the whole sentence rather than the words around a keyword
     * @param scorer scores of the regex, checksum and context passes
     */
    public DateOfBirthFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext,
            PIIScorer scorer) {
        this.content = content;
        this.data = data;
        this.loadFromResource = loadFromResource;
        this.fetchWholeContext = fetchWholeContext;
        this.scorer = scorer;
    }

    /**
     * Custom find() method for Regex conditions and Context of the date of birth in the content.
     */
    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = new RegexNameFinder(new Pattern[] {DOB1, DOB2, DOB3, DOB4}, "date of birth");
        PII finalPII = findUsingSpanContextAndChecksum(finder, data, content, scorer, HASCHECKSUMMETHOD,
                Optional.empty(), HASCONTEXTMETHOD, loadFromResource, fetchWholeContext);
        finalPII.setInfo(getInfoJson());
        return finalPII;
    }

    @Override
    public PII findPII() throws PIIException {
        return findRegexPII();
    }

    /**
     * Generates Information about the Name Finder in JSONObject and returns
     *
     * @return info Information about the PII
     */
    public JSONObject getInfoJson() {
        JSONObject info = new JSONObject();
        info.put("HasRegexMethod", HASREGEXMETHOD);
        info.put("HasContextMethod", HASCONTEXTMETHOD);
        info.put("HasChecksumMethod", HASCHECKSUMMETHOD);
        info.put("HasDictionary", HASDICTIONARY);
        return info;
    }

}
