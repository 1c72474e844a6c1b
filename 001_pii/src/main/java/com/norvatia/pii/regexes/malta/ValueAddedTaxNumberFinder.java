/*
 * Detects Maltese VAT numbers with one case-insensitive regex, wrapped in an OpenNLP
 * RegexNameFinder labelled "malta vat". The finder runs through the inherited
 * findUsingSpanContextAndChecksum with false and an empty Optional, so matches get no checksum
 * check. The MT prefix may be followed by a space or hyphen, and the two four-digit halves may be
 * split by a dot, comma, hyphen or space. So "mt 1234.5678" and "MT-1234 5678" both match, while a
 * ninth trailing digit breaks the closing word boundary. findPII delegates to findRegexPII, which
 * attaches the flags from getInfoJson.
 */
package com.norvatia.pii.regexes.malta;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class ValueAddedTaxNumberFinder implements PIIFinder {

    //VAT: MT followed by 8 digits
    private static final Pattern VAT
            = Pattern.compile("\\bMT[ -]?\\d{4}([.,\\- ]?)\\d{4}\\b", Pattern.CASE_INSENSITIVE);

    /**
     * These four constants are only reported by getInfoJson; the checksum flag stays false because
     * no validator is supplied.
     */
    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = false;
    private static final boolean HASDICTIONARY = false;
    private PIIScorer scorer;
    private String[] data;
    private String content;
    /**
     * Not read here except to forward it to the shared search.
     */
    boolean loadFromResource;
    boolean fetchWholeContext;

    public ValueAddedTaxNumberFinder(final String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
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
        Pattern[] patterns = new Pattern[]{VAT};
        // A new finder is built on each call, so no matcher state carries over between searches.
        return new RegexNameFinder(patterns, "malta vat");
    }

    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = getRegexNameFinder();

        PII finalPII = findUsingSpanContextAndChecksum(finder, this.getData(), this.getContent(), scorer, false, Optional.empty(), true, loadFromResource, this.isFetchWholeContext());
        // Info is attached after the search returns, so every result carries the same four flags.
        finalPII.setInfo(getInfoJson());
        return finalPII;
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
