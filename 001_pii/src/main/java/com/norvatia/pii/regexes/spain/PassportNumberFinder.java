/*
 * Finds candidate Spanish passport numbers by regular expression only; no checksum is applied.
 * findPII delegates to findRegexPII. That method builds an OpenNLP RegexNameFinder over the single
 * pattern and passes it, with the stored data, content, scorer and flags, to the PIIFinder default
 * method findUsingSpanContextAndChecksum. It then attaches the capability flags from getInfoJson
 * to the returned PII.
 */
package com.norvatia.pii.regexes.spain;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/**
 * Passport Number Finder
 * Nationality: Spanish (ES)
 *
 */
public class PassportNumberFinder implements PIIFinder {

	/**
	 * Two letters or digits, an optional third, then exactly six digits, so a match is eight or
	 * nine characters long, e.g. AB123456 or ABC123456; separators are not accepted.
	 */
	private static final Pattern PASSPORT = Pattern.compile("\\b[\\dA-Za-z]{2}[\\dA-Za-z]?\\d{6}\\b");

	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = false;
	private static final boolean HASDICTIONARY = false;

	private PIIScorer scorer;

	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	public PassportNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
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

	private RegexNameFinder getRegexNameFinder(){
		Pattern[] patterns = {PASSPORT};
		// The type string is the label OpenNLP assigns to every span this finder reports.
		return new RegexNameFinder(patterns, "spain passport number");
	}

	@Override
	public PII findRegexPII() throws PIIException {
	    RegexNameFinder finder = getRegexNameFinder();

	    // The false flag and the empty Optional mean no checksum function is supplied for this
	    // document type.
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
	    JSONObject json = new JSONObject();
	    json.put("HasRegexMethod", HASREGEXMETHOD);
	    json.put("HasContextMethod", HASCONTEXTMETHOD);
	    json.put("HasChecksumMethod", HASCHECKSUMMETHOD);
	    json.put("HasDictionary", HASDICTIONARY);
	    return json;
	  }
}
