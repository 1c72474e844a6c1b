/*
 * Finds UK EORI numbers in text with one case-insensitive pattern. findPII delegates to
 * findRegexPII, which builds an OpenNLP RegexNameFinder around EORI. It hands that finder, the
 * content, data, scorer and stored flags to the inherited findUsingSpanContextAndChecksum without
 * a checksum function, then attaches getInfoJson to the result. The constructor sets all state,
 * and the setters affect the next search.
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

public class EORINumberFinder implements PIIFinder{
	/**
	 * The pattern takes GB, an optional space or hyphen, nine digits, an optional dot, hyphen,
	 * comma or space, and then the literal suffix 000. So gb123456789000 and GB 123456789.000
	 * match, but a number ending in anything other than 000 does not.
	 */
	private static final Pattern EORI = Pattern.compile("\\bGB[ -]?\\d{9}([.\\-, ]?)[0]{3}\\b",Pattern.CASE_INSENSITIVE);
	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = false;
	private static final boolean HASDICTIONARY = false;
	
	private PIIScorer scorer;
	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;
	
	public EORINumberFinder(String content, String[] data,boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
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
		Pattern[] patterns = {EORI};
		// Each call builds a new finder, whose spans carry the long descriptive type label.
		return new RegexNameFinder(patterns, "uk economic operators registration and identification number");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		final RegexNameFinder finder = getRegexNameFinder();
		// No checksum function is supplied here: false and Optional.empty() match
		// HASCHECKSUMMETHOD.
		final PII finalPII = findUsingSpanContextAndChecksum(finder,getData(), getContent(), scorer, false, Optional.empty(), true,  loadFromResource,isFetchWholeContext());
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
	
	/**
	 * The four values are constants, so every PII this finder returns carries identical info
	 * contents.
	 */
	public JSONObject getInfoJson() {
		final JSONObject json = new JSONObject();
		json.put("HasRegexMethod", HASREGEXMETHOD);
		json.put("HasContextMethod", HASCONTEXTMETHOD);
		json.put("HasChecksumMethod", HASCHECKSUMMETHOD);
		json.put("HasDictionary", HASDICTIONARY);
		return json;
	}
}
