/*
 * Finds 16-digit numbers of one fixed shape in the stored token array and text. One pattern goes
 * into an OpenNLP RegexNameFinder tagged "indonesia ktp". findRegexPII passes it, with data,
 * content, scorer and flags, to the PIIFinder default findUsingSpanContextAndChecksum and attaches
 * a constant capability JSON; findPII just calls findRegexPII.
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

public class KTPFinder implements PIIFinder {

	/**
	 * Layout: 2 digits, one of 0/1/2/3/7, 3 digits, a digit 0 to 7, any digit, 0 or 1, then 7
	 * digits. "3271015900001234" fits, while "3271015960001234" fails because its ninth digit is
	 * 6.
	 */
	private static final Pattern KTP1=Pattern.compile("\\b\\d{2}[01237]\\d{3}[01234567]\\d[01]\\d{7}[.]?\\b");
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
	 * Keeps the references as given; data, content and fetchWholeContext are only read when a
	 * search runs.
	 */
	public KTPFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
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
	 * A fresh finder per call; the compiled Pattern is static and immutable, so it is shared
	 * across calls.
	 */
	private RegexNameFinder getRegexNameFinder() {
		Pattern[] patterns = { KTP1 };
		return new RegexNameFinder(patterns, "indonesia ktp");
	}
	
	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder finder = getRegexNameFinder();
		// The constant arguments false, Optional.empty() and true are the same in every finder of
		// this package shown here.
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
	 * Builds a new object on each call, so a caller changing one result's info does not affect
	 * another's.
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
