/*
 * Flags twelve-digit runs in text as candidate driving licence numbers and returns them as a PII
 * result tagged with a capability description. The constructor stores the content, data array,
 * resource flag, whole-context flag and scorer. findPII delegates to findRegexPII, which wraps the
 * single pattern in a RegexNameFinder and hands it, with the stored state, to the inherited
 * findUsingSpanContextAndChecksum. No checksum validator is supplied, so matches rest on the
 * pattern and on whatever that shared routine does with context.
 */
package com.norvatia.pii.regexes.cyprus;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class DrivingLicenseNumberFinder implements PIIFinder{
    /**
     * The \b anchors need a non-word character or a text edge on both sides. So "123456789012"
     * matches, but a thirteen-digit run or "A123456789012" does not, since no boundary falls
     * between two word characters.
     */
    private final static Pattern LICENSE = Pattern.compile("\\b\\d{12}\\b");
    private final static boolean HASREGEXMETHOD = true;
    private final static boolean HASCONTEXTMETHOD = true;
    private final static boolean HASCHECKSUMMETHOD = false;
    private final static boolean HASDICTIONARY = false;

    private PIIScorer scorer;
    private String[] data;
    private String content;
    /**
     * Set only by the constructor in this class and passed through unchanged on every search.
     */
    boolean loadFromResource;
    boolean fetchWholeContext;

    //<editor-fold defaultstate="collapsed" desc="constructor">
    public DrivingLicenseNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) throws PIIException {
        this.setData(data);
        this.setContent(content);
        this.loadFromResource = loadFromResource;
        this.setFetchWholeContext(fetchWholeContext);
        this.setScorer(scorer);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="basic getters and setters">
    public PIIScorer getScorer() {
        return scorer;
    }

    public void setScorer(PIIScorer scorer) {
        this.scorer = scorer;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="get regex name finder">
    private RegexNameFinder getRegexNameFinder() {
        Pattern[] patterns = new Pattern[1];
        patterns[0] = LICENSE;
        // The second argument is the type label carried by every span this finder produces.
        return new RegexNameFinder(patterns, "Cyprus Driving License");}
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="find regex pii">
    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = getRegexNameFinder();
        // Passes false and an empty Optional in the slots where the checksum-using finders in this
        // package pass true and a validator function.
        PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, false, Optional.empty(), true, loadFromResource, isFetchWholeContext()); // contextMethod = true, checksumMethod = false
        // Attached after the search returns, so callers can read which detection methods produced
        // the result.
        finalPII.setInfo(getInfoJson());
        return finalPII;
    }
    //</editor-fold>

    @Override
    public PII findPII() throws PIIException {
        return findRegexPII();
    }

    //<editor-fold defaultstate="collapsed" desc="basic getters and setters">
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
        return this.fetchWholeContext;
    }

    public void setFetchWholeContext(boolean fetchWholeContext) {
        this.fetchWholeContext = fetchWholeContext;
    }

    /**
     * Built fresh on each call from the four constant flags; nothing in it depends on the input
     * text.
     */
    public JSONObject getInfoJson() {
        JSONObject json = new JSONObject();
        json.put("HasRegexMethod", HASREGEXMETHOD);
        json.put("HasContextMethod", HASCONTEXTMETHOD);
        json.put("HasChecksumMethod", HASCHECKSUMMETHOD);
        json.put("HasDictionary", HASDICTIONARY);
        return json;
    }
    //</editor-fold>
}
