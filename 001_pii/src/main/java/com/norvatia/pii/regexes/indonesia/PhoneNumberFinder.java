/*
 * Finds phone-shaped digit groups, with or without a country or trunk prefix, in the stored tokens
 * and text. One pattern goes into an OpenNLP RegexNameFinder tagged "indonesia phone number".
 * findRegexPII passes it, with data, content, scorer and flags, to the PIIFinder default
 * findUsingSpanContextAndChecksum and attaches a constant capability JSON; findPII only delegates.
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

public class PhoneNumberFinder implements PIIFinder {

	/**
	 * The prefix is +62 plus an optional space, where \B needs a non-word character or text start
	 * before the plus; or 62 or 0 plus an optional space; or nothing. Then come 3 digits, an
	 * optional hyphen or space, 4 digits, and an optional group of 1 to 4 digits. E.g. "+62
	 * 812-3456-789" splits as +62, 812, 3456, -789. With no prefix, any standalone 7-digit run
	 * matches.
	 */
	private static final Pattern PHONE=Pattern.compile("(\\B\\+62[ ]?|\\b(62|0)[ ]?|\\b)\\d{3}[\\-\\ ]?\\d{4}([\\-\\ ]?\\d{1,4})?\\b");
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
	 * Stores the arguments without checks; a null is passed on to the search as is.
	 */
	public PhoneNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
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
	 * New finder per call over the shared static pattern; every match gets this type string.
	 */
	private RegexNameFinder getRegexNameFinder() {
		Pattern[] patterns = { PHONE };
		return new RegexNameFinder(patterns, "indonesia phone number");
	}
	
	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder finder = getRegexNameFinder();
		// Data, content and fetchWholeContext are read here at call time, so setters used after
		// construction affect the next search.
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
