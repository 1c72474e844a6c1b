package com.norvatia.pii.regexes.greece;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/**
 * 
 * Class to find passport number.
 * 
 */
public class PassportNumberFinder implements PIIFinder {
	/**
	 * The passport number pattern.
	 */
	private static final Pattern PASSPORT = Pattern.compile("\\b[A-Za-z]{2}\\d{7}\\b");

	/**
	 * Constant for whether it has regex method or not.
	 */
	private static final boolean HASREGEXMETHOD = true;

	/**
	 * Constant for whether it has context method or not.
	 */
	private static final boolean HASCONTEXTMETHOD = true;

	/**
	 * Constant for whether it has checksum method or not.
	 */
	private static final boolean HASCHECKSUMMETHOD = false;

	/**
	 * Constant for whether it has dictionary or not.
	 */
	private static final boolean HASDICTIONARY = false;

	/**
	 * Scorer
	 */
	private PIIScorer scorer;

	/**
	 * Data used for use for NER.
	 */
	private String[] data;
	/**
	 * Text content to find PII from.
	 */
	private String content;

	/**
	 * To load from resource or not. If true, content reference will be passed as
	 * null. Content retrieval will be done at Tokenize Context Generator class.
	 */
	boolean loadFromResource;

	/**
	 * Flag is added to specify if full content or few sentences are passed as
	 * context
	 */
	boolean fetchWholeContext;

	/**
	 * Constructor to initiate the class variable
	 * 
	 * @param content            --text to search from
	 *            
	 * @param data        --array of string "Passport number"
	 * 
	 * @param loadFromResource            --true to load content from the resource
	 */

	public PassportNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext,
			PIIScorer scorer) {
		setData(data);
		setContent(content);
		this.loadFromResource = loadFromResource;
		setFetchWholeContext(fetchWholeContext);
		setScorer(scorer);
	}

	/**
	 * Returns the score.
	 * 
	 * @return the score
	 */
	public PIIScorer getScorer() {
		return scorer;
	}

	/**
	 * Sets the score.
	 * 
	 * @param scorer the new score
	 */
	public void setScorer(PIIScorer scorer) {
		this.scorer = scorer;
	}

	/**
	 * Method to return a regex name finder for passport
	 * number
	 */
	private RegexNameFinder getRegexNameFinder()
	{
		// The single pattern is two ASCII letters followed by exactly seven digits, bounded as one
		// word; a space or hyphen between letters and digits gives no match.
		final Pattern[] patterns = new Pattern[] { PASSPORT };
		// This label is the type name attached to each span reported by this finder.
		return new RegexNameFinder(patterns, "greece passport number");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder finder = getRegexNameFinder();
		// The checksum flag is false and no validator is given, matching HASCHECKSUMMETHOD; only
		// pattern and context decide a match.
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, false,
				Optional.empty(), true, loadFromResource, isFetchWholeContext());
		// The info flags are attached after the search and describe the finder, not the match.
		finalPII.setInfo(getInfoJson());
		return finalPII;
	}

	@Override
	public PII findPII() throws PIIException {
		// findPII has no step of its own; it delegates to the regex search.
		return this.findRegexPII();
	}

	/**
	 * Returns the data.
	 *
	 * @return the data
	 */
	public String[] getData() {
		return data;
	}

	/**
	 * Sets the data.
	 *
	 * @param data the new data
	 */
	public void setData(String[] data) {
		this.data = data;
	}

	/**
	 * Returns the content.
	 *
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * Sets the content.
	 *
	 * @param content the new content
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Checks if is fetch whole context.
	 *
	 * @return true, if is fetch whole context
	 */
	public boolean isFetchWholeContext() {
		return fetchWholeContext;
	}

	/**
	 * Sets the fetch whole context.
	 *
	 * @param fetchWholeContext the new fetch whole context
	 */
	public void setFetchWholeContext(boolean fetchWholeContext) {
		this.fetchWholeContext = fetchWholeContext;
	}

	/**
	 * Gets info as Json
	 *
	 * @return JSONObject info
	 */
	public JSONObject getInfoJson() {
		// Keep these keys and values in step with the HAS* constants, since callers read this
		// object to see which checks ran.
		JSONObject j = new JSONObject();
		j.put("HasRegexMethod", HASREGEXMETHOD);
		j.put("HasContextMethod", HASCONTEXTMETHOD);
		j.put("HasChecksumMethod", HASCHECKSUMMETHOD);
		j.put("HasDictionary", HASDICTIONARY);
		return j;
	}
}
