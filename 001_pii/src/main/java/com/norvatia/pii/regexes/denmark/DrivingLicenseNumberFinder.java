/*
 * Finds Danish driving licence numbers by matching stand-alone eight-digit runs. The constructor
 * stores content, data, two flags and a scorer. findPII and findRegexPII both build a one-pattern
 * RegexNameFinder and pass it, with that state, to findUsingSpanContextAndChecksum, which is
 * inherited from PIIFinder. No checksum function is supplied. The returned PII is then tagged with
 * the capability flags built by getInfoJson.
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

public class DrivingLicenseNumberFinder implements PIIFinder {

	/**
	 * Because of the word boundaries, the whole run must be eight digits: "12345678" matches, but
	 * "123456789" and "A12345678" do not, since no boundary falls between two word characters.
	 */
	private static final Pattern LICENSE = Pattern.compile("\\b\\d{8}\\b");

	/**
	 * These capability flags are reported only through getInfoJson. The checksum flag is false,
	 * which agrees with the false and Optional.empty() passed in findRegexPII.
	 */
	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = false;
	private static final boolean HASDICTIONARY = false;

	private PIIScorer scorer;

	private String[] data;
	private String content;
	/**
	 * This flag is set only by the constructor and is only forwarded to the shared search. It has
	 * no accessor.
	 */
	boolean loadFromResource;
	boolean fetchWholeContext;

	public DrivingLicenseNumberFinder(String content,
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

    private RegexNameFinder getRegexNameFinder() {
		Pattern[] patterns;
		patterns = new Pattern[] { LICENSE };
		return new RegexNameFinder(patterns, "Denmark Driving License Number");
    }
    
    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = getRegexNameFinder();
        // No checksum function is given here. The literal true, loadFromResource and the current
        // fetchWholeContext value go to the shared method as they stand.
        PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, false, Optional.empty(), 
        		true, loadFromResource, isFetchWholeContext());
        // The info object is attached after the search, so each call returns a PII carrying a
        // freshly built flag object.
        finalPII.setInfo(getInfoJson());
        return finalPII;
    }

    @Override
    public PII findPII() throws PIIException {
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
