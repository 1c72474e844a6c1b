/*
 * Finds Polish driving licence numbers with a single slash-separated regular expression wrapped in
 * an OpenNLP RegexNameFinder. The finder, the stored data and content, the scorer and the two
 * flags go to findUsingSpanContextAndChecksum with no validator. The resulting PII is tagged with
 * getInfoJson's capability flags before findPII returns it.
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

public class DriverLicenseNumberFinder implements PIIFinder{
	/**
	 * Five digits, a slash, two digits, a slash, then a final group of four or seven digits, e.g.
	 * "12345/67/1234". Only the seven-digit alternative carries the closing word boundary.
	 */
	private static final Pattern LICENSE = Pattern.compile("\\b\\d{5}[/]\\d{2}[/](\\d{4}|\\d{7}\\b)");

	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = false;
	private static final boolean HASDICTIONARY = false;
	
	private PIIScorer scorer;
	private String[] data;
	private String content;
	boolean loadFromResource; 
	boolean fetchWholeContext;
	
	public DriverLicenseNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
		setData(data);
		setContent(content);
		// loadFromResource is set directly and has no setter, so it stays as constructed.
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

	//Constructs DriverLicenseNumber RegexPII finder out of regex patterns.
	private RegexNameFinder getRegexNameFinder() {
		Pattern[] patterns = { LICENSE };
		
		// The single pattern's spans are all reported under this label.
		RegexNameFinder finder = new RegexNameFinder(patterns, "poland driving license");
		
		return finder;
	}

	//Detects Driving License Numbers.
	public PII findRegexPII() throws PIIException{
		RegexNameFinder finder = getRegexNameFinder();

		// Passes false and an empty Optional, so no check-digit validation is done; this agrees
		// with HASCHECKSUMMETHOD being false.
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, false, 
				Optional.empty(), true, loadFromResource, isFetchWholeContext());

		finalPII.setInfo(getInfoJson());
		
		return finalPII;
	}

	//Main method for detection of DL numbers.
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
	 * Reports fixed capability flags; the checksum entry is false because no validator is wired
	 * into findRegexPII.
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
