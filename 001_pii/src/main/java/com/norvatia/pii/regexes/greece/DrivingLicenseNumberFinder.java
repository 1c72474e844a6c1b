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
 * Class to find driving license number.
 */
public class DrivingLicenseNumberFinder implements PIIFinder {
	/**
	 * The Driving license number pattern.
	 */
	private static final Pattern LICENSE = Pattern.compile("\\b\\d{9}\\b");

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
	 *            --array of string "Driving Licence Number"
	 * 
	 * @param loadFromResource
	 *            --true to load content from the resource
	 */

	public DrivingLicenseNumberFinder(String content, String[] data, boolean loadFromResource,
			boolean fetchWholeContext, PIIScorer scorer) {
		// The constructor only stores its arguments; nothing is validated here, so a null content
		// or data reaches findUsingSpanContextAndChecksum unchanged.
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
	 * Method to return a regex name finder for driving license number
	 */
	private RegexNameFinder getRegexNameFinder()
	{
		// Only one pattern is used: exactly nine digits between word boundaries, so an eight- or
		// ten-digit run never matches, and any bare nine-digit number does.
		final Pattern[] patterns = new Pattern[] { LICENSE };
		// The type label given here is the name attached to each span this finder reports, so
		// changing it changes how results are tagged.
		return new RegexNameFinder(patterns, "Greece Driving License Number");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder finder = getRegexNameFinder();
		// The false and Optional.empty() go together: no checksum step runs for this type, which
		// matches HASCHECKSUMMETHOD being false.
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, false,
				Optional.empty(), true, loadFromResource, isFetchWholeContext());
		// The info flags are set on the result after the search, so they describe the finder
		// rather than any single match.
		finalPII.setInfo(getInfoJson());
		return finalPII;
	}

	@Override
	public PII findPII() throws PIIException {
		// Plain and regex searches are the same here; findPII adds no step of its own.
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
		// The keys and values here must stay in step with the HAS* constants above, since callers
		// read this object to learn which checks ran.
		JSONObject j = new JSONObject();
		j.put("HasRegexMethod", HASREGEXMETHOD);
		j.put("HasContextMethod", HASCONTEXTMETHOD);
		j.put("HasChecksumMethod", HASCHECKSUMMETHOD);
		j.put("HasDictionary", HASDICTIONARY);
		return j;
	}
}
