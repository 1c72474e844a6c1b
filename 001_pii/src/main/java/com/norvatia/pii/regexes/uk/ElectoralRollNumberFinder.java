/*
 * Finds UK electoral roll numbers, written as two letters followed by digits, with one pattern.
 * findPII delegates to findRegexPII, which wraps ROLLNO in an OpenNLP RegexNameFinder. It passes
 * that finder, the content, data, scorer and stored flags to the inherited
 * findUsingSpanContextAndChecksum without a checksum function, then tags the result with
 * getInfoJson.
 */
package com.norvatia.pii.regexes.uk;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class ElectoralRollNumberFinder implements PIIFinder{
	/**
	 * The pattern takes two letters and then one to five digits. AB1 and AB12345 match, but
	 * AB123456 does not, because the closing \b cannot fall inside a run of digits. The optional
	 * dot becomes part of a match only when a word character follows it, since a dot followed by a
	 * space or the end of the text leaves no word boundary after it.
	 */
	private static final Pattern ROLLNO = Pattern.compile("\\b[a-zA-Z]{2}\\d(\\d{1,4})?[.]?\\b");
	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = false;
	private static final boolean HASDICTIONARY = false;
	private PIIScorer scorer;
	private String[] data;
	private String content;
	/**
	 * This flag is set only in the constructor and is forwarded unchanged to the shared search.
	 */
	boolean loadFromResource;
	boolean fetchWholeContext;
	
	public ElectoralRollNumberFinder(String content, String[] data,boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
		setData(data);
		setContent(content);
		this.loadFromResource = loadFromResource;
		setFetchWholeContext(fetchWholeContext);
		setScorer(scorer);
	}
	
	/**
	 * @return the scorer
	 */
	public PIIScorer getScorer() {
		return scorer;
	}

	/**
	 * @param scorer the scorer to set
	 */
	public void setScorer(PIIScorer scorer) {
		this.scorer = scorer;
	}
	
	private RegexNameFinder getRegexNameFinder() {
		Pattern[] patterns = {ROLLNO};
		return new RegexNameFinder(patterns, "U.K electoral rollno");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		final RegexNameFinder finder = getRegexNameFinder();
		// No checksum function is passed, which matches HASCHECKSUMMETHOD being false.
		final PII finalPII = findUsingSpanContextAndChecksum(finder,getData(), getContent(), scorer, false, Optional.empty(), true, loadFromResource,isFetchWholeContext());
		finalPII.setInfo(getInfoJson());
		return finalPII;
	}

	@Override
	public PII findPII() throws PIIException {
		return findRegexPII();
	}

	/**
	 * @return the data
	 */
	public String[] getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(String[] data) {
		this.data = data;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return the fetchWholeContext
	 */
	public boolean isFetchWholeContext() {
		return fetchWholeContext;
	}

	/**
	 * @param fetchWholeContext the fetchWholeContext to set
	 */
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
