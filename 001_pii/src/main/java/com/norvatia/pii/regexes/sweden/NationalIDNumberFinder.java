/*
 * Detects Swedish personal identity numbers and confirms each candidate with a checksum routine.
 * findPII delegates to findRegexPII, which wraps the static ID pattern in an OpenNLP
 * RegexNameFinder. It passes that finder, the stored content, word array and scorer, and
 * validateChecksum as a function to the interface's findUsingSpanContextAndChecksum, then gives
 * the returned PII the capability flags from getInfoJson. validateChecksum strips whitespace and
 * punctuation before handing the digits to the SwedishIdNumber library, and it turns any exception
 * into PassType.ERROR instead of throwing.
 */
package com.norvatia.pii.regexes.sweden;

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

import no.kantega.id.se.SwedishIdNumber;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/**
 * This finder finds national id
 * number within the content.
 *
 */
public class NationalIDNumberFinder implements PIIFinder {

	/**
	 * Accepts a 6- or 8-digit date part, then "+", "-" or nothing, then four digits, so 10 or 12
	 * digits in all, e.g. "811218-9876" or "198112189876". The trailing [.]? is followed by \b, so
	 * a dot is kept in the match only when a word character comes right after it.
	 */
	private static final Pattern ID = Pattern.compile("\\b(\\d{6}|\\d{8})(\\+|\\-?)(\\d{4})[.]?\\b");
	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = true;
	private static final boolean HASDICTIONARY = false;
	private static final Logger LOGGER = Logger.getLogger(NationalIDNumberFinder.class.getName());
	private PIIScorer scorer;
	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	/**
	 * Constructor that takes 5 arguments to find national-id-number.
	 * 
	 * @param content            - inputed content
	 * @param data               - words
	 * @param loadFromResource   - loading properties-file
	 * @param fetchWholeContext  - accessing whole content
	 * @param scorer             - accessing getTotalScore
	 */
	public NationalIDNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext,
			PIIScorer scorer) {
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

	private RegexNameFinder getRegexNameFinder() {
		Pattern pattern[] = { ID };
		return new RegexNameFinder(pattern, "sweden national id");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder regexNameFinder = getRegexNameFinder();
		// The true flag and validateChecksum agree with HASCHECKSUMMETHOD being true, and the cast
		// fixes the method reference's type as Function<String, PassType>.
		PII finalPII = findUsingSpanContextAndChecksum(regexNameFinder, getData(), getContent(), scorer, true,
				Optional.of((Function<String, PassType>) this::validateChecksum), true, loadFromResource,
				isFetchWholeContext());
		finalPII.setInfo(getInfoJson());
		return finalPII;
	}

	/**
	 * Validates the checksum of the national identification number.
	 *
	 * @param nationalIdString The text representing the national identification
	 *                         number.
	 * @return A PassType indicating the validation result.
	 */
	public PassType validateChecksum(String nationalIdString) {
		try {
			nationalIdString = nationalIdString.replaceAll("\\s+", "");
	        // Removing punctuation drops any "+", "-" or "." the regex match carried, so only
	        // digits reach SwedishIdNumber.forId.
	        nationalIdString = nationalIdString.replaceAll("\\p{Punct}+", "");
			boolean validNationalId = SwedishIdNumber.forId(nationalIdString).isValid(SwedishIdNumber::valid);

	        return validNationalId ? PassType.TRUE : PassType.FALSE;
		} catch (Exception e) {
			// Any failure, including a null or malformed string, is logged and reported as ERROR
			// instead of being propagated to the caller.
			LOGGER.log(Level.SEVERE, "Exception while processing checksum validation." + e.getClass().getSimpleName()
					+ " - " + e.getMessage(), e);
			return PassType.ERROR;
		}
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
		JSONObject obj = new JSONObject();
		obj.put("HasRegexMethod", HASREGEXMETHOD);
		obj.put("HasContextMethod", HASCONTEXTMETHOD);
		obj.put("HasChecksumMethod", HASCHECKSUMMETHOD);
		obj.put("HasDictionary", HASDICTIONARY);
		return obj;
	}

}
