/*
 * Finds 15-digit numbers, dotted or plain, in the stored token array and text. Both patterns go
 * into one OpenNLP RegexNameFinder tagged "indonesia tax identification number". findRegexPII
 * hands it, with data, content, scorer and flags, to the PIIFinder default
 * findUsingSpanContextAndChecksum and then attaches a constant capability JSON; findPII only calls
 * findRegexPII.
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

public class TaxIdentificationNumberFinder implements PIIFinder {

	private static final Pattern TIN1=Pattern.compile("\\b\\d{2}\\.\\d{3}\\.\\d{3}\\.\\d{1}-\\d{3}\\.\\d{3}\\b");
	/**
	 * The same 15 digits with no separators; since both patterns share one finder, either form
	 * yields a span of the same type.
	 */
	private static final Pattern TIN2=Pattern.compile("\\b\\d{15}\\b");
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
	 * Stores the arguments as given; no check is made, so a null is passed on to the search.
	 */
	public TaxIdentificationNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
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
	 * A new finder for each call over the shared static patterns.
	 */
	private RegexNameFinder getRegexNameFinder() {
		Pattern[] patterns = { TIN1, TIN2};
		return new RegexNameFinder(patterns, "indonesia tax identification number");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder finder = getRegexNameFinder();
		// Data, content and fetchWholeContext are read at call time, so setters called after
		// construction change what the next search sees.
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

	/**
	 * Flags are constants, so every result gets the same values, with checksum support reported as
	 * false.
	 */
	public JSONObject getInfoJson() {
		JSONObject json= new JSONObject();
		json.put("HasRegexMethod",HASREGEXMETHOD);
		json.put("HasContextMethod",HASCONTEXTMETHOD);
		json.put("HasChecksumMethod",HASCHECKSUMMETHOD);
		json.put("HasDictionary", HASDICTIONARY);
		return json;
	}

}
