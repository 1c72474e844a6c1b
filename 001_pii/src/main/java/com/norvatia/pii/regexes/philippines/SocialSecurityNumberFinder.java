/*
 * Finds Philippine social security numbers by matching five regular expressions with an OpenNLP
 * RegexNameFinder. The finder, the stored token array, the content text, the scorer and the two
 * flags are handed to findUsingSpanContextAndChecksum. No validator is supplied, so candidates are
 * not checked against any check digit. The PII that comes back is tagged with the capability flags
 * from getInfoJson before findPII returns it.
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

public class SocialSecurityNumberFinder implements PIIFinder{
	/**
	 * SSN1 to SSN4 share one shape: two digits, a separator, seven digits, the same separator, one
	 * digit. They differ only in the separator character, and each pattern uses one separator in
	 * both places. So "12-3456789-0" matches SSN3, while "12-3456789.0" matches none of them.
	 */
	private static final Pattern SSN1 = Pattern.compile("\\b\\d{2}[.]\\d{7}[.]\\d\\b");
	private static final Pattern SSN2 = Pattern.compile("\\b\\d{2}[,]\\d{7}[,]\\d\\b");
	private static final Pattern SSN3 = Pattern.compile("\\b\\d{2}[-]\\d{7}[-]\\d\\b");
	private static final Pattern SSN4 = Pattern.compile("\\b\\d{2}[ ]\\d{7}[ ]\\d\\b");
	/**
	 * Ten digits with no separators; the word boundaries keep it from matching a slice of a longer
	 * digit run.
	 */
	private static final Pattern SSN5 = Pattern.compile("\\b\\d{10}\\b");
	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = false;
	private static final boolean HASDICTIONARY = false;
	
	private PIIScorer scorer;
	private String[] data;
	private String content;
	boolean loadFromResource; 
	boolean fetchWholeContext;
	
	//Ctor for SocialSecurityNumberFinder.
	public SocialSecurityNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
		// Content and data are stored as passed; loadFromResource has no setter, so it is fixed
		// once the object is built.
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

	//Constructs Social Security Number RegexPII finder out of the regex patterns.
	private RegexNameFinder getRegexNameFinder() {
		// All five patterns go into a single finder, so every span it reports carries the one type
		// label given here.
		Pattern[] patterns = { SSN1, SSN2, SSN3, SSN4, SSN5};
		
		RegexNameFinder finder = new RegexNameFinder(patterns, "philippines social security number");
		
		return finder;
	}

	//Detects Social Security Numbers.
	public PII findRegexPII() throws PIIException{
		RegexNameFinder finder = getRegexNameFinder();

		// Passes false and Optional.empty() in the checksum flag and validator positions, which
		// matches HASCHECKSUMMETHOD being false in getInfoJson.
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, false, 
				Optional.empty(), true, loadFromResource, isFetchWholeContext());

		finalPII.setInfo(getInfoJson());
		
		return finalPII;
	}

	//Main method for detection of Social Security Numbers.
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
