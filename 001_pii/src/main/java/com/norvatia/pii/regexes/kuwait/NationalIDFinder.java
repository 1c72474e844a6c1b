package com.norvatia.pii.regexes.kuwait;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.PassType;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/**
 * 
 * The purpose of this class is to find national id information for Kuwait.
 *
 */
public class NationalIDFinder implements PIIFinder {

	/**
	 * A pattern used by RegexNameFinder to identify national IDs. There are two
	 * possibilities in the format of the national identifier.
	 */
	private static final Pattern ID_1 = Pattern.compile("\\b\\d{4}-\\d{4}-\\d{4}\\b");
	/**
	 * ID_2 is the unseparated 12-digit form. ID_1 is the same 12 digits split 4-4-4 by hyphens.
	 * Both forms reach validateChecksum, which strips the hyphens.
	 */
	private static final Pattern ID_2 = Pattern.compile("\\b\\d{12}\\b");


	// indicates whether regex method is implemented or not
	private static final boolean HASREGEXMETHOD = true;

	// indicates whether a context method exists
	private static final boolean HASCONTEXTMETHOD = true;

	// indicates whether checksum method exists
	private static final boolean HASCHECKSUMMETHOD = true;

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

	// weights applied to the first 11 digits when computing the check digit
	private static final int[] COEFFICIENTS = { 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	/**
	 * The logger records only checksum failures, which are reported as PassType.ERROR.
	 */
	private static final Logger LOGGER = Logger.getLogger(NationalIDFinder.class.getName());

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
	public NationalIDFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext,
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
		// Both patterns are applied. Each match is then checked with validateChecksum.
		final Pattern[] patterns = { ID_1, ID_2 };
		final String description = "kuwait national id";
		final RegexNameFinder finder = new RegexNameFinder(patterns, description);

		// A new finder is created per call, so no state is kept between searches.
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

		// The checksum is switched on here. Every regex match is passed to validateChecksum, which
		// returns TRUE, FALSE or ERROR.
		final PII finalPII = findUsingSpanContextAndChecksum(finder, this.getData(), this.getContent(), this.scorer,
				true, Optional.of((Function<String, PassType>) this::validateChecksum), true, this.loadFromResource,
				this.isFetchWholeContext());

		// Set after the search so the reported flags always reflect this class's constants.
		finalPII.setInfo(this.getInfoJson());

		return finalPII;
	}

	/**
	 * private member method/logic which validates the checksum of a string
	 * Description, sum of first 11 digits multiplied by COEFFICIENTS, taken modulo
	 * 11 and subtracted from 11, gives the 12th digit
	 * 
	 * @param text - input string for checksum
	 * @return PassType.TRUE if the checksum is verified, PassType.FALSE if not,
	 *         PassType.ERROR if the validation failed
	 */
	private PassType validateChecksum(String text) {
		// Whitespace and punctuation are removed first so that 1234-5678-9012 becomes
		// 123456789012. The index-based loop below relies on this, because it assumes digits sit
		// at positions 0 to 11.
		text = text.replaceAll("\\s+", "").replaceAll("\\p{Punct}+", "");
		try {
			int sums = 0;
			// Only the first 11 digits are weighted. Each is multiplied by the coefficient at the
			// same index.
			for (int i = 0; i < 11; i++) {
				// A text shorter than 12 characters throws StringIndexOutOfBoundsException here or
				// at charAt(11). That exception is caught and reported as ERROR.
				int digit = Character.getNumericValue(text.charAt(i));
				sums += (digit * COEFFICIENTS[i]);
			}
			// The outer % 11 maps a remainder of 0 to a check digit of 0. A remainder of 1 gives
			// 10, which no single digit can equal, so such numbers always fail. Example: for
			// 200000000007, sums = 2*2 = 4 and (11 - 4) % 11 = 7, which matches the last digit.
			final int expectedChecksum = (11 - (sums % 11)) % 11;
			final int actualChecksum = Character.getNumericValue(text.charAt(11));

			// Characters after index 11 are ignored. Only the 12th character is compared.
			return expectedChecksum == actualChecksum ? PassType.TRUE : PassType.FALSE;
		} catch (final Exception e) {
			// Any exception is logged and turned into ERROR rather than propagated, so one bad
			// match does not abort the search.
			LOGGER.log(Level.SEVERE, "Exception while processing checksum validation."
					+ e.getClass().getSimpleName() + " - " + e.getMessage(), e);
			return PassType.ERROR;
		}
	}

	/**
	 * this method returns PII object after finding span and context for the
	 * provided data
	 * 
	 * @return PII object
	 */
	@Override
	public PII findPII() throws PIIException {
		// Both entry points run the same regex and checksum search.
		return findRegexPII();
	}

	/**
	 * this method returns array of numbers in each transaction
	 * 
	 * @return array of numbers in each transaction
	 */
	public String[] getData() {
		// Returns the stored array by reference.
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
		_info.put("HasRegexMethod", NationalIDFinder.HASREGEXMETHOD);
		_info.put("HasContextMethod", NationalIDFinder.HASCONTEXTMETHOD);
		// HasChecksumMethod is true here, matching the validateChecksum function passed in
		// findRegexPII.
		_info.put("HasChecksumMethod", NationalIDFinder.HASCHECKSUMMETHOD);
		_info.put("HasDictionary", NationalIDFinder.HASDICTIONARY);
		return _info;
	}

}
