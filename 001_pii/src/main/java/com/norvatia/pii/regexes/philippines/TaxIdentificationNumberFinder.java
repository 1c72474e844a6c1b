/*
 * Finds Philippine tax identification numbers by matching five regular expressions with an OpenNLP
 * RegexNameFinder and passing that finder to findUsingSpanContextAndChecksum. The stored data,
 * content, scorer, loadFromResource and fetchWholeContext values go along with it. No validator
 * function is passed. The resulting PII is stamped with the getInfoJson capability flags before it
 * is returned to findPII.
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

public class TaxIdentificationNumberFinder implements PIIFinder{
	/**
	 * TIN1 to TIN4 match three groups of three digits with an optional fourth group of three. All
	 * groups are joined by one separator character, which is fixed per pattern. For example
	 * "123-456-789" and "123-456-789-000" both match TIN3, but a number that mixes "." and "-"
	 * matches none.
	 */
	private static final Pattern TIN1 = Pattern.compile("\\b\\d{3}[.]\\d{3}[.]\\d{3}([.]\\d{3})?\\b");
	private static final Pattern TIN2 = Pattern.compile("\\b\\d{3}[,]\\d{3}[,]\\d{3}([,]\\d{3})?\\b");
	private static final Pattern TIN3 = Pattern.compile("\\b\\d{3}[-]\\d{3}[-]\\d{3}([-]\\d{3})?\\b");
	private static final Pattern TIN4 = Pattern.compile("\\b\\d{3}[ ]\\d{3}[ ]\\d{3}([ ]\\d{3})?\\b");
	/**
	 * Nine or twelve unbroken digits. A ten- or eleven-digit run fails, because the closing word
	 * boundary cannot fall between two digits.
	 */
	private static final Pattern TIN5 = Pattern.compile("\\b\\d{9}(\\d{3})?\\b");
	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = false;
	private static final boolean HASDICTIONARY = false;
	
	private PIIScorer scorer;
	private String[] data;
	private String content;
	boolean loadFromResource; 
	boolean fetchWholeContext;
	
	//Ctor for TaxIdentificationNumberFinder.
	public TaxIdentificationNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
		// loadFromResource is assigned directly because it has no setter; the other fields go
		// through their setters.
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

	//Constructs Tax Identification Number RegexPII finder out of the regex patterns.
	private RegexNameFinder getRegexNameFinder() {
		// One finder covers all five shapes, and every span it returns gets this type label.
		Pattern[] patterns = { TIN1, TIN2, TIN3, TIN4, TIN5};
		
		RegexNameFinder finder = new RegexNameFinder(patterns, "philippines tax identification number");
		
		return finder;
	}

	//Detects Tax Identification Number.
	public PII findRegexPII() throws PIIException{
		RegexNameFinder finder = getRegexNameFinder();

		// The false flag and empty Optional mean no checksum step, consistent with
		// HASCHECKSUMMETHOD being false.
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, false, 
				Optional.empty(), true, loadFromResource, isFetchWholeContext());

		finalPII.setInfo(getInfoJson());
		
		return finalPII;
	}

	//Main method for detection of Tax Identification Number.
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
