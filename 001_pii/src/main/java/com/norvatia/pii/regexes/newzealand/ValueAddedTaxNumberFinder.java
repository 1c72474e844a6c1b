/*
 * Finds New Zealand value added tax numbers with one nine-digit pattern inside an OpenNLP
 * RegexNameFinder. findRegexPII passes that finder to the inherited
 * findUsingSpanContextAndChecksum with the stored content, data, scorer and flags. No checksum
 * function is supplied, so the pattern and the context alone decide. findPII delegates to
 * findRegexPII, whose result is tagged by getInfoJson.
 */
package com.norvatia.pii.regexes.newzealand;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class ValueAddedTaxNumberFinder implements PIIFinder {
    /**
     * Nine digits in three groups with optional dashes, e.g. 123-456-789 or 123456789. This is the
     * same pattern that SocialWelfareNumberFinder uses, so the two finders match identical text.
     */
    private static final Pattern VAT = Pattern.compile("\\b(\\d{3}[-]?){2}\\d{3}\\b");
    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = false;
    private static final boolean HASDICTIONARY = false;
    private PIIScorer scorer;
    private String[] data;
    private String content;
    boolean loadFromResource;
    /**
     * Set in the constructor and passed on every search.
     */
    boolean fetchWholeContext;

    public ValueAddedTaxNumberFinder(String content, String[] data,
                                     boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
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

    /**
     * Creates a new finder per call; each span it reports carries this type label.
     */
    private RegexNameFinder getRegexNameFinder() {
        Pattern[] patterns = new Pattern[] { VAT };

        return new RegexNameFinder(patterns, "NewZealand Value Added Tax");
    }

    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = getRegexNameFinder();
        // Passing false with Optional.empty() leaves checksum validation off.
        PII finalPII = findUsingSpanContextAndChecksum(
                finder,
                getData(), getContent(),
                scorer,
                false,
                Optional.empty(),
                true,
                loadFromResource,
                isFetchWholeContext());
        finalPII.setInfo(getInfoJson());
        return finalPII;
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
     * Returns a new object on each call, with literal values matching the constants above.
     */
    public JSONObject getInfoJson() {
        JSONObject json = new JSONObject();

        json.put("HasRegexMethod", true);
        json.put("HasContextMethod", true);
        json.put("HasChecksumMethod", false);
        json.put("HasDictionary", false);

        return json;
    }
}
