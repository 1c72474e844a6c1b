/*
 * Finds Danish passport numbers by matching stand-alone nine-digit runs. Both finder methods end
 * in findRegexPII, which wraps the single pattern in a RegexNameFinder. It hands that finder, the
 * stored content, data and scorer, and the two flags to the inherited
 * findUsingSpanContextAndChecksum, with no checksum validation. The resulting PII receives this
 * class's capability flags as JSON.
 */
package com.norvatia.pii.regexes.denmark;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/**
 * The fields hold all input, so a caller can swap content or data through the setters between
 * calls to findPII.
 */
public class PassportNumberFinder implements PIIFinder {

	// 9 digits:
	private static final Pattern PASSPORT = Pattern.compile("\\b\\d{9}\\b");

	/**
	 * HASCHECKSUMMETHOD is false, which matches the false argument and Optional.empty() given to
	 * the shared search.
	 */
	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = false;
	private static final boolean HASDICTIONARY = false;

	private PIIScorer scorer;

	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	public PassportNumberFinder(String content,
            String[] data,
            boolean loadFromResource,
            boolean fetchWholeContext,
            PIIScorer scorer) throws PIIException {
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

    /**
     * A new finder is built on every call. It is labelled "Denmark Passport Number", and its only
     * pattern rejects runs of eight or ten digits, such as "12345678".
     */
    private RegexNameFinder getRegexNameFinder() {
		Pattern[] patterns;
		patterns = new Pattern[] { PASSPORT };
		return new RegexNameFinder(patterns, "Denmark Passport Number");
    }
    
    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = getRegexNameFinder();
        // The scorer field is read directly here while the other inputs go through getters, so an
        // override of the getters affects data and content only.
        PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, false, Optional.empty(), 
        		true, loadFromResource, isFetchWholeContext());
        finalPII.setInfo(getInfoJson());
        return finalPII;
    }

    @Override
    public PII findPII() throws PIIException {
        // The regex path is the only detection path this class has.
        return findRegexPII();
    }

    // Getters and Setters
    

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
