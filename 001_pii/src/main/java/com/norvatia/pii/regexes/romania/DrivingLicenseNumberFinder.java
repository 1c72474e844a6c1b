package com.norvatia.pii.regexes.romania;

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
 * <code>DrivingLicenseNumberFinder</code> finds the Romanian driving license number by regex and
 * context keywords: one letter or digit followed by eight digits. It has no check digit.
 * </p>
 */
public class DrivingLicenseNumberFinder implements PIIFinder {

    private static final Pattern DL = Pattern.compile("\\b[A-Z0-9]\\d{8}\\b", Pattern.CASE_INSENSITIVE);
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
    public DrivingLicenseNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext,
            PIIScorer scorer) {
        this.content = content;
        this.data = data;
        this.loadFromResource = loadFromResource;
        this.fetchWholeContext = fetchWholeContext;
        this.scorer = scorer;
    }

    /**
     * Custom find() method for Regex conditions and Context of the driving license number in the content.
     */
    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = new RegexNameFinder(new Pattern[] {DL}, "romania driving license");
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
