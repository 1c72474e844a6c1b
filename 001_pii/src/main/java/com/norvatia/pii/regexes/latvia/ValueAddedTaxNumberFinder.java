package com.norvatia.pii.regexes.latvia;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/**
 * This class represents the VAT (Value Added Tax) numbers used in Latvia.
 * 
 */
public class ValueAddedTaxNumberFinder implements PIIFinder {

	/**
	 * Patterns used by RegexNameFinder for identifying possible codes.
	 */
	private static final Pattern VAT1 = Pattern.compile("\\bLV[ -]?\\d{4}[.]\\d{4}[.]\\d{3}\\b", Pattern.CASE_INSENSITIVE);
	/**
	 * VAT1 to VAT4 differ only in the separator between the 4-4-3 digit groups: dot, comma, hyphen
	 * or space. The same separator is required in both positions, so mixed forms such as
	 * LV1234.5678-901 do not match.
	 */
	private static final Pattern VAT2 = Pattern.compile("\\bLV[ -]?\\d{4}[,]\\d{4}[,]\\d{3}\\b", Pattern.CASE_INSENSITIVE);
	private static final Pattern VAT3 = Pattern.compile("\\bLV[ -]?\\d{4}[-]\\d{4}[-]\\d{3}\\b", Pattern.CASE_INSENSITIVE);
	private static final Pattern VAT4 = Pattern.compile("\\bLV[ -]?\\d{4}[ ]\\d{4}[ ]\\d{3}\\b", Pattern.CASE_INSENSITIVE);
	/**
	 * VAT5 is the unseparated form of 11 digits. With CASE_INSENSITIVE, every pattern also accepts
	 * a lowercase lv prefix, and the prefix may be followed by an optional space or hyphen.
	 */
	private static final Pattern VAT5 = Pattern.compile("\\bLV[ -]?\\d{11}\\b", Pattern.CASE_INSENSITIVE);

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
	public ValueAddedTaxNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext,
			PIIScorer scorer) {
		// The constructor only stores its arguments. No checks are done on content or data.
		super();
		this.setData(data);
		this.setContent(content);
		// loadFromResource has no setter and is read directly in findRegexPII.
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
		// Returns the stored scorer instance.
		return scorer;
	}

	/**
	 * this method sets the instance of scorer class
	 * 
	 * @param scorer instance of scorer class
	 */
	public void setScorer(PIIScorer scorer) {
		// Takes effect on the next findRegexPII call.
		this.scorer = scorer;
	}

	/**
	 * This method returns RegexNameFinder object using pattern and description
	 * 
	 * @return RegexNameFinder object
	 */
	private RegexNameFinder getRegexNameFinder() {
		// All five separator variants are tried. Adding a new separator means adding a pattern
		// here.
		final Pattern[] patterns = { VAT1, VAT2, VAT3, VAT4, VAT5 };
		final String description = "latvia vat";
		final RegexNameFinder finder = new RegexNameFinder(patterns, description);

		// A fresh finder is created per call.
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
		final RegexNameFinder finder = getRegexNameFinder();

		// No checksum is applied, so the score depends on the pattern match and the context only.
		final PII finalPII = findUsingSpanContextAndChecksum(finder, this.getData(), this.getContent(), scorer,
				false, Optional.empty(), true, this.loadFromResource, this.isFetchWholeContext());

		// Set after the search so the flags always come from this class.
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
		// Stored without copying.
		this.data = data;
	}

	/**
	 * this method returns input string for which pii is searched
	 * 
	 * @return input string
	 */
	public String getContent() {
		// Returns the text that will be scanned.
		return content;
	}

	/**
	 * this method is used to set input string for which pii is searched
	 * 
	 * @param content input string
	 */
	public void setContent(String content) {
		// New content applies on the next search.
		this.content = content;
	}

	/**
	 * this method returns whether to fetch whole context or not
	 * 
	 * @return flag used to indicate whether to fetch the whole context for the PII
	 */
	public boolean isFetchWholeContext() {
		// Forwarded unchanged to the search step.
		return fetchWholeContext;
	}

	/**
	 * this method sets whether to fetch whole context or not
	 * 
	 * @param fetchWholeContext flag used to indicate whether to fetch the whole
	 *                          context for the PII
	 */
	public void setFetchWholeContext(boolean fetchWholeContext) {
		// Applies to later searches only.
		this.fetchWholeContext = fetchWholeContext;
	}

	/**
	 * returns JSON object. This method just returns the parameters of the
	 * finder class
	 * 
	 * @return finder info in form of JSON object
	 */
	public JSONObject getInfoJson() {
		// A new object is built per call.
		JSONObject _info = new JSONObject();
		_info.put("HasRegexMethod", ValueAddedTaxNumberFinder.HASREGEXMETHOD);
		_info.put("HasContextMethod", ValueAddedTaxNumberFinder.HASCONTEXTMETHOD);
		// HasChecksumMethod is false, consistent with Optional.empty() being passed in
		// findRegexPII.
		_info.put("HasChecksumMethod", ValueAddedTaxNumberFinder.HASCHECKSUMMETHOD);
		_info.put("HasDictionary", ValueAddedTaxNumberFinder.HASDICTIONARY);
		return _info;
	}

}
