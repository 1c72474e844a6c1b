/*
 * Finds Philippine UMID numbers with two regular expressions run through an OpenNLP
 * RegexNameFinder, which is passed to findUsingSpanContextAndChecksum together with the stored
 * data, content, scorer and flags. No validator is given. The returned PII receives the JSON flags
 * from getInfoJson.
 */
package com.norvatia.pii.regexes.philippines;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class UnifiedMultipurposeIDNumberFinder implements PIIFinder{
	/**
	 * Four digits, seven digits and one digit joined only by hyphens, e.g. "1234-5678901-2".
	 * Unlike the Philippine SSN and TIN finders, there are no dot, comma or space variants.
	 */
	private static final Pattern UMID1 = Pattern.compile("\\b\\d{4}-\\d{7}-\\d{1}[.]?\\b");
	/**
	 * Twelve unbroken digits, so the same number written without hyphens is also caught.
	 */
	private static final Pattern UMID2 = Pattern.compile("\\b\\d{12}[.]?\\b");
	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = false;
	private static final boolean HASDICTIONARY = false;
	
	private PIIScorer scorer;
	private String[] data;
	private String content;
	boolean loadFromResource; 
	boolean fetchWholeContext;
	
	//Ctor for UnifiedMultipurposeIDNumberFinder.
	public UnifiedMultipurposeIDNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
		setData(data);
		setContent(content);
		// loadFromResource has no setter and cannot change after construction.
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

	//Constructs UMID RegexPII finder out of the regex patterns.
	private RegexNameFinder getRegexNameFinder() {
		Pattern[] patterns = { UMID1, UMID2 };
		
		// Both patterns share this label, so spans from either one are reported as the same type.
		RegexNameFinder finder = new RegexNameFinder(patterns, "umid");
		
		return finder;
	}

	//Detects UMID number.
	public PII findRegexPII() throws PIIException{
		RegexNameFinder finder = getRegexNameFinder();

		// No validator is supplied, matching the false HASCHECKSUMMETHOD flag reported by
		// getInfoJson.
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, false, 
				Optional.empty(), true, loadFromResource, isFetchWholeContext());

		finalPII.setInfo(getInfoJson());
		
		return finalPII;
	}

	//Main method for detection of UMID number.
	public PII findPII() throws PIIException{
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
