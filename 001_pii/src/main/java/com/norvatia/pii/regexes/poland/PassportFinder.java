/*
 * Finds Polish passport numbers with one regular expression wrapped in an OpenNLP RegexNameFinder,
 * which is passed to findUsingSpanContextAndChecksum along with the stored data, content, scorer
 * and flags. No validator is supplied. The returned PII is tagged with the JSON capability flags
 * before findPII hands it back.
 */
package com.norvatia.pii.regexes.poland;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class PassportFinder implements PIIFinder{
	/**
	 * Two letters of either case followed directly by seven digits, e.g. "AB1234567"; no separator
	 * is allowed between them.
	 */
	private static final Pattern PASSPORT = Pattern.compile("\\b[a-zA-Z]{2}\\d{7}[.]?\\b");
	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = false;
	private static final boolean HASDICTIONARY = false;
	
	private PIIScorer scorer;
	private String[] data;
	private String content;
	boolean loadFromResource; 
	boolean fetchWholeContext;
	
	//Ctor for PassportFinder.
	public PassportFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
		setData(data);
		setContent(content);
		// loadFromResource is assigned directly and has no setter, so it keeps its constructed
		// value.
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

	//Constructs Passport Number RegexPII finder out of regex patterns.
	private RegexNameFinder getRegexNameFinder() {
		Pattern[] patterns = { PASSPORT };
		
		// Every span from the single pattern is reported under this label.
		RegexNameFinder finder = new RegexNameFinder(patterns, "poland passport");
		
		return finder;
	}

	//Detects Passport Numbers.
	public PII findRegexPII() throws PIIException{
		RegexNameFinder finder = getRegexNameFinder();

		// The false flag and empty Optional skip any check-digit step, matching HASCHECKSUMMETHOD
		// being false.
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, false, 
				Optional.empty(), true, loadFromResource, isFetchWholeContext());

		finalPII.setInfo(getInfoJson());
		
		return finalPII;
	}

	//Main method for detection of Polish Passport Numbers.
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
	
	/**
	 * Returns the same four fixed flags on every call; only the checksum entry differs among the
	 * Polish finders.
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
