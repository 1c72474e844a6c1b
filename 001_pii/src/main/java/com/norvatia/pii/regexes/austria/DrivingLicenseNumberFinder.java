/*
 * Detects Austrian driving licence numbers as standalone eight-digit runs. findRegexPII wraps the
 * single pattern in a RegexNameFinder labelled "Austria Driving License" and passes it, with the
 * stored content, data, scorer and flags, to the inherited findUsingSpanContextAndChecksum without
 * a checksum validator. The result is tagged with the capability JSON, and findPII simply
 * delegates to findRegexPII.
 */
package com.norvatia.pii.regexes.austria;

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
	 * Word boundaries stop a match inside a longer digit run: "12345678" matches on its own but
	 * not within "123456789".
	 */
	private static final Pattern LICENSE = Pattern.compile("\\b\\d{8}\\b");

	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	/**
	 * No checksum is defined for this format, so findRegexPII passes false and Optional.empty().
	 */
	private static final boolean HASCHECKSUMMETHOD = false;
	private static final boolean HASDICTIONARY = false;

	private PIIScorer scorer;
	private String[] data;
	private String content;
	/**
	 * Package-private with no accessors; it is only forwarded to the shared search call.
	 */
	boolean loadFromResource;
	boolean fetchWholeContext;

	public DrivingLicenseNumberFinder(String content, String[] data, boolean loadFromResource,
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

		Pattern[] patterns = { LICENSE };
		// Rebuilt on each call; the string becomes the type label of every span this finder
		// returns.
		return new RegexNameFinder(patterns, "Austria Driving License");
	}

	@Override
	public PII findRegexPII() throws PIIException 
	{
		RegexNameFinder finder = getRegexNameFinder();

		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), 
				scorer, false, Optional.empty(), true, loadFromResource, isFetchWholeContext());
		
		// Attached after the search so the returned PII reports which detection methods this
		// finder has.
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
