/*
 * Finds ten-digit numbers that start with 1 or 2, optionally behind an 80840 prefix, and confirms
 * each one with a Luhn check. findPII goes straight to findRegexPII. That method builds a
 * RegexNameFinder over the five patterns and passes it, the stored data and content, the scorer
 * and validateChecksum to the inherited findUsingSpanContextAndChecksum. It then attaches the
 * capability flags from getInfoJson to the returned PII.
 */
package com.norvatia.pii.regexes.us;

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

import org.apache.commons.validator.routines.checkdigit.LuhnCheckDigit;
import org.json.JSONObject;

public class NationalProviderIdentifierNumber implements PIIFinder {

	/**
	 * The first four patterns need the same separator in both gaps of a 3-3-4 grouping (comma,
	 * dot, hyphen or space), so a mixed form like 123-456 7893 matches none of them. The optional
	 * 80840 group may be followed by one space or hyphen.
	 */
	private static final Pattern NPI1 = Pattern.compile("\\b(80840[ -]?)?[12]\\d{2}[,]\\d{3}[,]\\d{4}\\b");
	private static final Pattern NPI2 = Pattern.compile("\\b(80840[ -]?)?[12]\\d{2}[.]\\d{3}[.]\\d{4}\\b");
	private static final Pattern NPI3 = Pattern.compile("\\b(80840[ -]?)?[12]\\d{2}[-]\\d{3}[-]\\d{4}\\b");
	private static final Pattern NPI4 = Pattern.compile("\\b(80840[ -]?)?[12]\\d{2}[ ]\\d{3}[ ]\\d{4}\\b");
	/**
	 * Unseparated form: the leading 1 or 2 plus nine more digits, as in 1234567893 or
	 * 808401234567893.
	 */
	private static final Pattern NPI5 = Pattern.compile("\\b(80840[ -]?)?[12]\\d{9}\\b");

	/**
	 * Reported by getInfoJson; unlike the other finders here, this one sets HasChecksumMethod to
	 * true.
	 */
	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = true;
	private static final boolean HASDICTIONARY = false;

	private static final Logger LOGGER = Logger.getLogger(NationalProviderIdentifierNumber.class.getName());
	private PIIScorer scorer;
	private String[] data;
	private String content;
	/**
	 * Set only by the constructor, since it has no setter, and passed through to the span search.
	 */
	boolean loadFromResource;
	boolean fetchWholeContext;

	public NationalProviderIdentifierNumber(String content, String[] data, boolean loadFromResource,
			boolean fetchWholeContext, PIIScorer scorer) {
		this.setData(data);
		this.setContent(content);
		this.loadFromResource = loadFromResource;
		this.setFetchWholeContext(fetchWholeContext);
		this.setScorer(scorer);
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
		Pattern[] patterns = { NPI1, NPI2, NPI3, NPI4, NPI5 };
		return new RegexNameFinder(patterns, "us national provider identification number");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder finder = getRegexNameFinder();
		// The true flag goes with the checksum function. The cast gives the method reference a
		// target type so that Optional.of can accept it.
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, true,
				Optional.of((Function<String, PassType>) this::validateChecksum), HASCONTEXTMETHOD, loadFromResource,
				isFetchWholeContext());
		finalPII.setInfo(getInfoJson());
		return finalPII;
	}

	/**
	 * Strips punctuation and whitespace, then applies the Luhn check to the digits behind the
	 * 80840 prefix, which is added where the match is the bare ten digits.
	 */
	public PassType validateChecksum(String text) {
		try {
			// Removes every separator the patterns allow, including the space or hyphen after the
			// prefix, so only digits should remain.
			text = text.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");
			// Any leftover non-digit rejects the match outright.
			if (!text.replaceAll("[0-9]", "").trim().isEmpty()) {
				return PassType.FALSE;
			}
			// A ten-digit body gets the prefix, so both forms are checked over the same fifteen
			// digits. For example, 123-456-7893 becomes 808401234567893, whose Luhn sum is 70, so
			// the result is TRUE. A prefixed match is already fifteen digits long and is checked
			// as is.
			boolean isValid = LUHNCHECK.isValid(text.length() == 10 ? "80840" + text : text);
			return isValid ? PassType.TRUE : PassType.FALSE;
		} catch (Exception e) {

			// A null text throws on replaceAll and lands here, which gives ERROR rather than
			// FALSE.
			LOGGER.log(Level.SEVERE,
					"Exception while processing checksum validation." + e.getClass().getSimpleName() + " - "
							+ e.getMessage(),
					e);
			return PassType.ERROR;
		}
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
	 * A single static instance shared by all finders of this type; validateChecksum only calls
	 * isValid on it.
	 */
	private static final LuhnCheckDigit LUHNCHECK = new LuhnCheckDigit();

	public JSONObject getInfoJson() {
		JSONObject infoJson = new JSONObject();
		infoJson.put("HasRegexMethod", HASREGEXMETHOD);
		infoJson.put("HasContextMethod", HASCONTEXTMETHOD);
		infoJson.put("HasChecksumMethod", HASCHECKSUMMETHOD);
		infoJson.put("HasDictionary", HASDICTIONARY);
		return infoJson;
	}

}
