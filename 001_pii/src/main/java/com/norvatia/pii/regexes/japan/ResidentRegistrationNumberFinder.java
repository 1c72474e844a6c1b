package com.norvatia.pii.regexes.japan;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/**
 * The purpose of this class is to find resident registration numbers.
 */
public class ResidentRegistrationNumberFinder implements PIIFinder {

	/**
	 * A pattern used to identify resident registration numbers.
	 */
	private static final Pattern RRN = Pattern.compile("\\b\\d{11}[.]?\\b");

	// indicates whether regex method is implemented or not
	private static final boolean HASREGEXMETHOD = true;

	// indicates whether a context method exists
	private static final boolean HASCONTEXTMETHOD = true;

	// indicates whether checksum method exists
	private static final boolean HASCHECKSUMMETHOD = false;

	// indicates whether the dictionary exists
	private static final boolean HASDICTIONARY = false;

	/**
	 * object of scorer class used while setting score of pii
	 */
	private PIIScorer scorer;

	/**
	 * array of numbers in each transaction
	 */
	private String[] data;

	/**
	 * input string in which pii info is searched
	 */
	private String content;

	/**
	 * flag used to indicate whether all the needed data lies in a resource file
	 */
	boolean loadFromResource;

	/**
	 * flag used to indicate whether to fetch the whole context for the pii
	 */
	boolean fetchWholeContext;

	
	/**
	 * Constructor for the finder class that initializes the member properties of the class.
	 * @param content
	 * @param data
	 * @param loadFromResource
	 * @param fetchWholeContext
	 * @param scorer
	 */
	public ResidentRegistrationNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext,
			PIIScorer scorer) {
		// The constructor only stores its arguments. Nothing is validated here, so a null content
		// or data reaches the search step unchanged.
		super();
		this.setData(data);
		this.setContent(content);
		// loadFromResource is assigned directly because it has no setter. It is passed through to
		// the search step as given.
		this.loadFromResource = loadFromResource;
		this.setFetchWholeContext(fetchWholeContext);
		this.setScorer(scorer);
	}

	
	
	/**
	 * Getter method for obtaining the scorer
	 * @return the scorer
	 */
	public PIIScorer getScorer() {
		// Returns the same scorer instance that was stored, not a copy.
		return scorer;
	}

	/**
	 * Setter method for setting the scorer.
	 * @param scorer the scorer to set
	 */
	public void setScorer(PIIScorer scorer) {
		// A scorer replaced after construction is used by the next findRegexPII call, because that
		// method reads the field at call time.
		this.scorer = scorer;
	}

	
	/**
	 * Handy method for creating a RegexNameFinder.
	 * @return the RegexNameFinder
	 */
	private RegexNameFinder getRegexNameFinder() {
		
		// initialize the RegexNameFinder with the RRN pattern
		final Pattern[] patterns = { RRN };
		
		// store description for reporting
		final String description = "Japan resident registration number";
		
		// instantiate RegexNameFinder
		final RegexNameFinder finder = new RegexNameFinder(patterns, description);

		// return the initialized finder
		return finder;
	}

	/**
	 * Method for finding PIIs.
	 */
	@Override
	public PII findRegexPII() throws PIIException {
		
		// 1: get nameFinder
		final RegexNameFinder finder = getRegexNameFinder();

		// 2: use utility method findUsingSpanContextAndChecksum
		final PII finalPII = findUsingSpanContextAndChecksum(finder, this.getData(), this.getContent(), scorer,
				false, Optional.empty(), true, this.loadFromResource, this.isFetchWholeContext());

		// 3: Set the info property of the PII
		finalPII.setInfo(this.getInfoJson());

		// 4: return PII object
		return finalPII;
	}

	/**
	 * Method for calling findregexPII
	 */
	@Override
	public PII findPII() throws PIIException {
		// findPII and findRegexPII give identical results, because this finder has only the regex
		// path.
		return findRegexPII();
	}

	/**
	 * Method for obtaining the data
	 * @return the data
	 */
	public String[] getData() {
		// Returns the stored array itself, so changes made by the caller are seen by later
		// searches.
		return data;
	}

	/**
	 * Method for setting the data
	 * @param data the data to set
	 */
	public void setData(String[] data) {
		// The array is kept by reference, not copied.
		this.data = data;
	}

	/**
	 * Method for obtaining the content
	 * @return the content
	 */
	public String getContent() {
		// Returns the text that the next search will scan.
		return content;
	}

	/**
	 * Method for setting the content
	 * @param content the content to set
	 */
	public void setContent(String content) {
		// Setting new content between calls makes the next findRegexPII scan the new text with the
		// same pattern.
		this.content = content;
	}


	/**
	 * Method for indicating if the whole context should be fetched
	 * @return the fetchWholeContext
	 */
	public boolean isFetchWholeContext() {
		// This value is forwarded as the last argument of findUsingSpanContextAndChecksum.
		return fetchWholeContext;
	}

	/**
	 * Method for setting if the whole context should be fetched
	 * @param fetchWholeContext the fetchWholeContext to set
	 */
	public void setFetchWholeContext(boolean fetchWholeContext) {
		// Takes effect on the next search only.
		this.fetchWholeContext = fetchWholeContext;
	}
	
	
	/**
	 * returns JSON object. This method just returns the parameters of the finder class
	 * 
	 * @return finder info in form of JSON object
	 */
	public JSONObject getInfoJson() {
		// A new object is built on each call, so callers may modify it without affecting later
		// results.
		JSONObject _info = new JSONObject();
		// These four keys describe which detection steps this finder has. HasChecksumMethod is
		// false here, which matches the checksum flag passed as false in findRegexPII.
		_info.put("HasRegexMethod", ResidentRegistrationNumberFinder.HASREGEXMETHOD);
		_info.put("HasContextMethod", ResidentRegistrationNumberFinder.HASCONTEXTMETHOD);
		_info.put("HasChecksumMethod", ResidentRegistrationNumberFinder.HASCHECKSUMMETHOD);
		// No dictionary is used, so only the regex and the context step contribute to the score.
		_info.put("HasDictionary", ResidentRegistrationNumberFinder.HASDICTIONARY);
		return _info;
	}

}
