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
 * this class is implemented to find social insurance number
 */
public class SocialInsuranceNumberFinder implements PIIFinder {

	/**
	 * pattern which is used in RegexNameFinder to find PII
	 */
	private static final Pattern SIN = Pattern.compile("\\b(\\d{7,12}|\\d{4}[-]\\d{6}[.]?)\\b");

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

	// array of numbers in each transaction
	private String[] data;

	// input string in which pii info is searched
	private String content;

	// flag used to indicate whether all the needed data lies in a resource file
	boolean loadFromResource;

	// flag used to indicate whether to fetch the whole context for the pii
	boolean fetchWholeContext;

	/**
	 * constructor
	 * 
	 * @param content            input string in which pii info is searched
	 * @param data               array of numbers in each transaction
	 * @param loadFromResource   flag used to indicate whether all the needed data
	 *                           lies in a resource file
	 * @param fetchWholeContext  flag used to indicate whether to fetch the whole
	 *                           context for the PII
	 * @param scorer             object of scorer class used while setting score of
	 *                           pii
	 */
	public SocialInsuranceNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext,
			PIIScorer scorer) {
		// The constructor only stores its arguments and performs no checks. Null or empty input is
		// handled, if at all, by the search step.
		super();
		this.setData(data);
		this.setContent(content);
		// loadFromResource has no setter, so it is fixed at construction unless the
		// package-visible field is written directly.
		this.loadFromResource = loadFromResource;
		this.setFetchWholeContext(fetchWholeContext);
		this.setScorer(scorer);
	}

	/**
	 * this method returns instance of scorer class
	 * 
	 * @return instance of scorer class
	 */
	public PIIScorer getScorer() {
		// Returns the stored scorer instance that findRegexPII passes to the search step.
		return scorer;
	}

	/**
	 * this method sets the instance of scorer class
	 * 
	 * @param scorer instance of scorer class
	 */
	public void setScorer(PIIScorer scorer) {
		// A replaced scorer applies from the next findRegexPII call onward.
		this.scorer = scorer;
	}

	/**
	 * This method returns RegexNameFinder object using pattern and description
	 * 
	 * @return RegexNameFinder object
	 */
	private RegexNameFinder getRegexNameFinder() {
		// SIN accepts two shapes: a run of 7 to 12 digits, such as 1234567, or four digits, a
		// hyphen and six digits, such as 1234-567890. Because the run alternative is so broad, the
		// context step carries most of the weight.
		final Pattern[] patterns = { SIN };
		// This description is the label that RegexNameFinder attaches to every span it reports.
		final String description = "sin";
		final RegexNameFinder finder = new RegexNameFinder(patterns, description);

		// A new finder is built on each call, so no match state carries over between searches.
		return finder;
	}

	/**
	 * this method returns PII object after finding span and context for the
	 * provided data
	 * 
	 * @return PII object
	 */
	@Override
	public PII findRegexPII() throws PIIException {
		// Matching, context scoring and result assembly all happen inside
		// findUsingSpanContextAndChecksum.
		final RegexNameFinder finder = getRegexNameFinder();

		// The checksum is switched off (false with Optional.empty()) because this number has no
		// check-digit routine here. The following true is passed unchanged for every finder in
		// this package.
		final PII finalPII = findUsingSpanContextAndChecksum(finder, this.getData(), this.getContent(), scorer,
				false, Optional.empty(), true, this.loadFromResource, this.isFetchWholeContext());

		// The info JSON is attached after the search, so it overwrites any info the search step
		// set on the PII.
		finalPII.setInfo(this.getInfoJson());

		return finalPII;
	}

	/**
	 * this method returns PII object after finding span and context for the
	 * provided data
	 * 
	 * @return PII object
	 */
	@Override
	public PII findPII() throws PIIException {
		// Delegates directly, so both entry points behave the same.
		return findRegexPII();
	}

	/**
	 * this method returns array of numbers in each transaction
	 * 
	 * @return array of numbers in each transaction
	 */
	public String[] getData() {
		// The array is returned by reference.
		return data;
	}

	/**
	 * this method sets the array of numbers in each transaction
	 * 
	 * @param data array of numbers in each transaction
	 */
	public void setData(String[] data) {
		// The array is stored by reference. Later changes by the caller affect the next search.
		this.data = data;
	}

	/**
	 * this method returns input string for which pii is searched
	 * 
	 * @return input string
	 */
	public String getContent() {
		// Returns the text that is scanned on the next call.
		return content;
	}

	/**
	 * this method is used to set input string for which pii is searched
	 * 
	 * @param content input string
	 */
	public void setContent(String content) {
		// Replacing the content lets one finder instance be reused on different text.
		this.content = content;
	}


	/**
	 * this method returns whether to fetch whole context or not
	 * 
	 * @return flag used to indicate whether to fetch the whole context for the PII
	 */
	public boolean isFetchWholeContext() {
		// This flag is forwarded unchanged to the search step.
		return fetchWholeContext;
	}

	/**
	 * this method sets whether to fetch whole context or not
	 * 
	 * @param fetchWholeContext flag used to indicate whether to fetch the whole
	 *                          context for the PII
	 */
	public void setFetchWholeContext(boolean fetchWholeContext) {
		// Affects only searches started after this call.
		this.fetchWholeContext = fetchWholeContext;
	}

	
	/**
	 * returns JSON object. This method just returns the parameters of the finder class
	 * 
	 * @return finder info in form of JSON object
	 */
	public JSONObject getInfoJson() {
		// A fresh object is built on each call.
		JSONObject _info = new JSONObject();
		_info.put("HasRegexMethod", SocialInsuranceNumberFinder.HASREGEXMETHOD);
		_info.put("HasContextMethod", SocialInsuranceNumberFinder.HASCONTEXTMETHOD);
		// HasChecksumMethod is false, which is consistent with findRegexPII passing no checksum
		// function.
		_info.put("HasChecksumMethod", SocialInsuranceNumberFinder.HASCHECKSUMMETHOD);
		_info.put("HasDictionary", SocialInsuranceNumberFinder.HASDICTIONARY);
		return _info;
	}

}
