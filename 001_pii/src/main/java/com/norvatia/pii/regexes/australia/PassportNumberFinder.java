/*
 * Detects Australian passport numbers in text. It wraps two regex patterns in an OpenNLP
 * RegexNameFinder and passes it, with the stored content, data array, scorer and flags, to the
 * inherited findUsingSpanContextAndChecksum. No checksum validator is supplied, so results rest on
 * the pattern and context stages. The constructor only stores its arguments, and findPII delegates
 * to findRegexPII, which also attaches capability JSON built from the four HAS flags.
 */
package com.norvatia.pii.regexes.australia;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class PassportNumberFinder implements PIIFinder {

	/*
	 * Case-insensitive regex expressions for the two passport number formats.
	 */
	private static final Pattern PASSPORT1 = Pattern.compile("\\b[NEDFACUX]\\d{7}\\b", Pattern.CASE_INSENSITIVE);
	/**
	 * Second format is a literal P, one letter from the listed set, then seven digits, e.g.
	 * "PA1234567". The case-insensitive flag also lets "pa1234567" match, and the word boundaries
	 * reject a match inside a longer token.
	 */
	private static final Pattern PASSPORT2 = Pattern.compile("\\bP[ABCDEFUWXZ]\\d{7}\\b", Pattern.CASE_INSENSITIVE);

	/**
	 * Fixed capability flags reported by getInfoJson; checksum is false because findRegexPII
	 * passes no validator.
	 */
	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = false;
	private static final boolean HASDICTIONARY = false;

	private PIIScorer scorer;
	private String[] data;
	private String content;
	/**
	 * Package-private with no accessors; it is only read when forwarded to
	 * findUsingSpanContextAndChecksum.
	 */
	boolean loadFromResource;
	boolean fetchWholeContext;

	public PassportNumberFinder(String content, String[] data, boolean loadFromResource,
			boolean fetchWholeContext, PIIScorer scorer) throws PIIException 
	{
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
		Pattern[] patterns = { PASSPORT1, PASSPORT2 };
		// A new finder is built on every call, and "passport" becomes the type label of the spans
		// it finds.
		return new RegexNameFinder(patterns, "passport");
	}

	@Override
	public PII findRegexPII() throws PIIException {

		RegexNameFinder finder = getRegexNameFinder();

		// false together with Optional.empty() means no checksum validator is supplied, which
		// agrees with HasChecksumMethod being false; the remaining booleans are passed through
		// unchanged.
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), 
				scorer, false, Optional.empty(), true, loadFromResource, isFetchWholeContext());
		
		// Set after the search so the returned PII reports which detection methods this finder
		// has.
		finalPII.setInfo(getInfoJson());
		
		return finalPII;
		
	}
	
	@Override
	public PII findPII() throws PIIException 
	{
		return this.findRegexPII();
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
