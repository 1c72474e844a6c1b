/*
 * Finds candidate Spanish driving licence numbers in text by regular expression alone, with no
 * checksum stage. findPII and findRegexPII build an OpenNLP RegexNameFinder from the single
 * pattern. They hand it, with the stored data, content, scorer and flags, to the PIIFinder default
 * method findUsingSpanContextAndChecksum, then attach a JSON description of the detection methods
 * to the returned PII. The constructor stores every input, and the setters can replace them before
 * another search.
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
 * Driving License Number Finder
 * Nationality: Spanish (ES)
 *
 */
public class DrivingLicenseNumberFinder implements PIIFinder {

	/**
	 * Eight digits, an optional hyphen, then one letter or digit, bounded by word boundaries; e.g.
	 * 12345678-A and 123456789 both match, but a ten-digit run does not.
	 */
	private static final Pattern LICENSE = Pattern.compile("\\b\\d{8}[-]?[A-Za-z\\d]\\b");

	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = false;
	private static final boolean HASDICTIONARY = false;

	private PIIScorer scorer;

	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	public DrivingLicenseNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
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
		Pattern[] patterns = {LICENSE};
		// The type string is the label OpenNLP attaches to each span this finder reports.
		return new RegexNameFinder(patterns, "spain driving license number");
	}

	@Override
	public PII findRegexPII() throws PIIException {
	    RegexNameFinder finder = getRegexNameFinder();

	    // Passes false and an empty Optional, so no checksum function is supplied for this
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
