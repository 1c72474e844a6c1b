/*
 * Finds letter-prefixed numbers in the stored tokens and text. One case-insensitive pattern goes
 * into an OpenNLP RegexNameFinder tagged "indonesia passport number". findRegexPII hands it, with
 * data, content, scorer and flags, to the PIIFinder default findUsingSpanContextAndChecksum before
 * attaching a constant capability JSON; findPII only delegates.
 */
package com.norvatia.pii.regexes.indonesia;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class PassportNumberFinder implements PIIFinder {

	/**
	 * One or two letters, an optional single dot, comma, hyphen or space, then 6 or 7 digits.
	 * CASE_INSENSITIVE lets lowercase through, so "A1234567", "ab-123456" and "x 123456" match.
	 * "ABC1234567" does not, since \b needs a non-word character before the first letter, and
	 * eight digits fail the closing \b.
	 */
	private static final Pattern PASSPORT=Pattern.compile("\\b[A-Z]{1,2}([.,\\- ]?)(\\d{6,7})\\b",Pattern.CASE_INSENSITIVE);
	private static final boolean HASREGEXMETHOD=true;
	private static final boolean HASCONTEXTMETHOD=true;
	private static final boolean HASCHECKSUMMETHOD=false;
	private static final boolean HASDICTIONARY=false;
	
	private PIIScorer scorer;
	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;
	
	/**
	 * Stores the arguments without checks; a null reaches the search unchanged.
	 */
	public PassportNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
		this.setData(data);
		this.setContent(content);
		this.loadFromResource=loadFromResource;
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
	 * New finder per call over the shared static pattern; each match is tagged with this type
	 * string.
	 */
	private RegexNameFinder getRegexNameFinder() {
		Pattern[] patterns = { PASSPORT };
		return new RegexNameFinder(patterns, "indonesia passport number");
	}
	
	
	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder finder = getRegexNameFinder();
		// Data, content and fetchWholeContext are read here at call time, so setters used after
		// construction take effect on the next search.
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, false, Optional.empty(), true, loadFromResource, isFetchWholeContext());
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

	public JSONObject getInfoJson() {
		JSONObject json= new JSONObject();
		json.put("HasRegexMethod",HASREGEXMETHOD);
		json.put("HasContextMethod",HASCONTEXTMETHOD);
		json.put("HasChecksumMethod",HASCHECKSUMMETHOD);
		json.put("HasDictionary", HASDICTIONARY);
		return json;
	}

}
