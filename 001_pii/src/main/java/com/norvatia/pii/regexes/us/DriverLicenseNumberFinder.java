/*
 * Finds driver license numbers by matching many layouts of letters and digits at once, with no
 * checksum step. findRegexPII puts all the patterns into one RegexNameFinder tagged "license" and
 * runs the inherited findUsingSpanContextAndChecksum. It then passes the non-dictionary results
 * through remWhiteWord and writes the returned list back before the PII is returned. findPII
 * simply delegates to findRegexPII.
 */
package com.norvatia.pii.regexes.us;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIData;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class DriverLicenseNumberFinder implements PIIFinder {

	/**
	 * Three layouts are accepted: one letter and 1 to 10 digits, two letters and 2 to 6 digits, or
	 * one letter and 12 to 14 digits, for example A1234567.
	 */
	private static final Pattern AZ = Pattern
			.compile("(\\b[A-Za-z]{1}[0-9]{1,10}\\b)|(\\b[A-Za-z]{2}[0-9]{2,6}\\b)|(\\b[A-Za-z]{1}[0-9]{12,14}\\b)");
	/**
	 * Matches any standalone run of 1 to 14 digits, or exactly 16 digits.
	 */
	private static final Pattern OR = Pattern.compile("(\\b[0-9]{1,14}\\b)|(\\b[0-9]{16}\\b)");
	private static final Pattern VT = Pattern.compile("\\b[0-9]{7,9}[A-Za-z]{1}\\b");
	private static final Pattern ID = Pattern.compile("\\b[A-Za-z]{2}[0-9]{6}[A-Za-z]{1}\\b");
	private static final Pattern IA = Pattern.compile("\\b[0-9]{3}[A-Za-z]{2}[0-9]{4}\\b");
	/**
	 * Matches one letter and one digit, twice, then a letter, for example K1L2M.
	 */
	private static final Pattern KS = Pattern.compile("\\b([A-Za-z]{1}[0-9]{1}){2}[A-Za-z]{1}\\b");
	/**
	 * No case-insensitive flag is set, so the first form needs an uppercase R at the end; the
	 * second form is eight digits followed by two letters.
	 */
	private static final Pattern MO = Pattern
			.compile("(\\b[A-Za-z]{1}[0-9]{6}[R]\\b)|" + "(\\b[0-9]{8}[A-Za-z]{2}\\b)");
	private static final Pattern NH = Pattern.compile("\\b[0-9]{2}[A-Za-z]{3}[0-9]{5}\\b");
	private static final Pattern ND = Pattern.compile("\\b[A-Za-z]{3}[0-9]{6}\\b");
	/**
	 * The lookahead requires a word boundary twelve characters after the start; the body is one to
	 * seven letters followed by four to eleven letters, digits or asterisks.
	 */
	private static final Pattern WA = Pattern.compile("\\b(?=.{12}\\b)[A-Za-z]{1,7}[A-Za-z0-9\\*]{4,11}\\b");
	/**
	 * The backreference forces both separators to be the same, so 12-345-6789 and 12 345 6789
	 * match while 12-345 6789 does not; the separated patterns below follow the same rule.
	 */
	private static final Pattern CO = Pattern.compile("\\b[0-9]{2}([ -])[0-9]{3}\\1[0-9]{4}\\b");
	private static final Pattern FL = Pattern.compile("\\b[A-Z][0-9]{3}([ -])" + "[0-9]{3}\\1[0-9]{2}\\1[0-9]{3}\\1"
			+ "[0-9]\\b", Pattern.CASE_INSENSITIVE);
	private static final Pattern IL = Pattern.compile("\\b[A-Z][0-9]{3}([ -])" + "[0-9]{4}\\1[0-9]{4}\\b",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern IN = Pattern.compile("\\b[0-9]{4}([ -])[0-9]{2}\\1[0-9]{4}\\b");
	private static final Pattern KS_NEW = Pattern.compile("\\bK[0-9]{2}([ -])" + "[0-9]{2}\\1[0-9]{4}\\b",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern KY = Pattern.compile("\\b[A-Z][0-9]{2}([ -])" + "[0-9]{3}\\1[0-9]{3}\\b",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern MD_MI = Pattern.compile("\\b[A-Z]([ -])" + "[0-9]{3}\\1[0-9]{3}\\1[0-9]{3}" + "\\1[0-9]{3}\\b",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern MS = Pattern.compile("\\b[0-9]{3}([ -])" + "[0-9]{2}\\1[0-9]{4}\\b");
	/**
	 * Matches a two-digit value from 01 to 12, three digits, a nonzero digit, three more digits,
	 * the literal 41, then a value from 01 to 31, for example 0112310004115.
	 */
	private static final Pattern MT = Pattern.compile("\\b(?:0[1-9]|1[0-2])" + "[0-9]{3}[1-9][0-9]{3}" + "41"
			+ "(?:0[1-9]|1[0-9]|2[0-9]|3[0-1])" + "\\b");
	/**
	 * Without the case-insensitive flag the three letters must be uppercase, for example
	 * 01ABC12151.
	 */
	private static final Pattern NH_NEW = Pattern.compile("\\b(?:0[1-9]|1[0-2])" + "[A-Z]{3}[0-9]{2}(?:"
			+ "0[1-9]|1[0-9]|2[0-9]|3" + "[0-1])[0-9]\\b");
	private static final Pattern NJ = Pattern.compile("\\b[A-Z][0-9]{4}([ -])" + "[0-9]{5}\\1[0-9]{5}\\b",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern NY = Pattern.compile("\\b[0-9]{3}([ -])" + "[0-9]{3}\\1[0-9]{3}\\b");
	private static final Pattern ND_NEW = Pattern.compile("\\b[A-Z]{3}([ -])" + "[0-9]{2}\\1[0-9]{4}\\b",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern OH = Pattern.compile("\\b[A-Z]{2}[0-9]{6}\\b", Pattern.CASE_INSENSITIVE);
	private static final Pattern PA = Pattern.compile("\\b[0-9]{2}([ -])" + "[0-9]{3}\\1[0-9]{3}\\b");
	private static final Pattern VA = Pattern.compile("\\b[A-Z][0-9]{2}([ -])" + "[0-9]{2}\\1[0-9]{4}\\b",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern WI = Pattern.compile("\\b[A-Z][0-9]{3}([ -])" + "[0-9]{4}\\1[0-9]{4}\\1[0-9]{2}\\b",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern WY = Pattern.compile("\\b[0-9]{6}([ -])[0-9]{3}\\b");

	/**
	 * Matches WDL in any case followed by nine letters or digits.
	 */
	private static final Pattern WA_NEW = Pattern.compile("\\bWDL[A-Z0-9]{9}\\b", Pattern.CASE_INSENSITIVE);

	private static final boolean HASREGEXMETHOD = true, HASCONTEXTMETHOD = true, HASCHECKSUMMETHOD = false,
			HASDICTIONARY = false;

	private PIIScorer scorer;

	private String[] data;

	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	public DriverLicenseNumberFinder(String content, String[] data, boolean loadFromResource,
			boolean fetchWholeContext, PIIScorer scorer) {
		super();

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

		// Every layout is searched under the single type "license", so the results do not record
		// which layout matched.
		Pattern[] patterns = { WA, AZ, ID, IA, KS, MO, OR, NH, ND, VT, CO, FL, IL, IN, IN, KS_NEW, KY, MD_MI, MS, MT,
				NH_NEW, NJ, NY, ND_NEW, OH, PA, VA, WI, WY, WA_NEW };

		return new RegexNameFinder(patterns, "license");
	}

	@Override
	public PII findRegexPII() throws PIIException {

		RegexNameFinder finder = getRegexNameFinder();

		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, false,

				Optional.empty(), true, loadFromResource, isFetchWholeContext());

		// The list from getNonDictPII goes through remWhiteWord, and whatever that returns is
		// stored back with setNonDictPII below.
		List<PIIData> result = finalPII.getNonDictPII();

		result = remWhiteWord(result);

		finalPII.setInfo(getInfoJson());

		finalPII.setNonDictPII(result);
		return finalPII;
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

	/**
	 * All four flags are constants: regex and context are reported true, and checksum and
	 * dictionary are reported false.
	 */
	public JSONObject getInfoJson() {

		JSONObject json = new JSONObject();
		json.put("HasRegexMethod", HASREGEXMETHOD);
		json.put("HasContextMethod", HASCONTEXTMETHOD);
		json.put("HasChecksumMethod", HASCHECKSUMMETHOD);
		json.put("HasDictionary", HASDICTIONARY);

		return json;
	}
}
