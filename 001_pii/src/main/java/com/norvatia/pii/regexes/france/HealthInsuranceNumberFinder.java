/*
 * Detects French health insurance numbers with a single regular expression and passes the matches
 * to the inherited findUsingSpanContextAndChecksum routine, together with the stored tokens,
 * content, scorer and flags, supplying no checksum function. findPII and findRegexPII return the
 * same PII result, which is tagged with the capability flags from getInfoJson before it is
 * returned.
 */
package com.norvatia.pii.regexes.france;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/**
 * This class will find Health Insurance Number in given text by applying
 * regular expressions when instantiated and used along with its calling
 * methods.
 */
public class HealthInsuranceNumberFinder implements PIIFinder {

	/**
	 * Twenty-one digits: two runs of ten digits, each optionally followed by one space, then a
	 * final digit, e.g. 1234567890 1234567890 1 or the same digits unbroken.
	 */
	private static final Pattern INSURANCE = Pattern.compile("\\b(\\d{10}[ ]?){2}\\d\\b");
	private static final boolean HASREGEXMETHOD = true, HASCONTEXTMETHOD = true, HASCHECKSUMMETHOD = false,
			HASDICTIONARY = false;

	private PIIScorer scorer;
	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	/**
	 * The values set here are read only when findRegexPII runs, so the setters may replace them
	 * between searches.
	 */
	public HealthInsuranceNumberFinder(String content, String[] data, boolean loadFromResource,
			boolean fetchWholeContext, PIIScorer scorer) {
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
		Pattern[] patterns = new Pattern[] { INSURANCE };
		return new RegexNameFinder(patterns, "France Health Insurance Number");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder finder = getRegexNameFinder();
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, false, Optional.empty(),
				true, loadFromResource, isFetchWholeContext());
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

	/**
	 * Builds a fresh JSON object on each call holding the four capability flags; with
	 * HASCHECKSUMMETHOD false it reports that no checksum is applied.
	 */
	public JSONObject getInfoJson() {
		JSONObject json = new JSONObject();
		json.put("HasRegexMethod", HASREGEXMETHOD);
		json.put("HasContextMethod", HASCONTEXTMETHOD);
		json.put("HasChecksumMethod", HASCHECKSUMMETHOD);
		json.put("HasDictionary", HASDICTIONARY);
		return json;
	}

}
