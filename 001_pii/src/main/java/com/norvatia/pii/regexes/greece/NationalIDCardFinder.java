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
 * Class to find national id card number 
 */
public class NationalIDCardFinder implements PIIFinder {
	/**
	 * The ID pattern.
	 */
	private static final Pattern ID = Pattern.compile("(?<![\\p{L}\\p{N}_])\\p{InGreek}{1,2}-\\d{6}[.]?\\b");
	/**
	 * This pattern takes two ASCII letters, a hyphen and six digits; the Greek pattern above takes
	 * one or two Greek-block characters instead, so both alphabets are covered.
	 */
	private static final Pattern ID2 = Pattern.compile("\\b[A-Za-z]{2}-\\d{6}[.]?\\b");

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
	 * @param content
	 *            --text to search from
	 *            
	 * @param data
	 *            --array of string "national card id number"
	 * 
	 * @param loadFromResource
	 *            --true to load content from the resource
	 */

	public NationalIDCardFinder(String content, String[] data, boolean loadFromResource,
			boolean fetchWholeContext, PIIScorer scorer) {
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
	 * Method to return a regex name finder for id card number
	 */
	private RegexNameFinder getRegexNameFinder()
	{
		// Both patterns go into one finder, so a single pass reports matches of either form under
		// the same type label.
		final Pattern[] patterns = new Pattern[] { ID, ID2 };
		// This label is attached to every span found by either pattern.
		return new RegexNameFinder(patterns, "greece national id card number");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder finder = getRegexNameFinder();
		// No checksum is passed, in line with HASCHECKSUMMETHOD being false, so matches are judged
		// only by pattern and context.
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, false,
				Optional.empty(), true, loadFromResource, isFetchWholeContext());
		// The info object is set on the returned result after the search.
		finalPII.setInfo(getInfoJson());
		return finalPII;
	}
	
	@Override
	public PII findPII() throws PIIException {
		// findPII has no extra step and just runs the regex search.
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
		// These keys and values have to match the HAS* constants, since they report which checks
		// this finder applies.
		JSONObject j = new JSONObject();
		j.put("HasRegexMethod", HASREGEXMETHOD);
		j.put("HasContextMethod", HASCONTEXTMETHOD);
		j.put("HasChecksumMethod", HASCHECKSUMMETHOD);
		j.put("HasDictionary", HASDICTIONARY);
		return j;
	}
}
