/*
 * Finds Malaysian identity card numbers in two passes. Two regexes loosely match a YYMMDD date, a
 * two-digit region and a four-digit serial, and the shared findUsingSpanContextAndChecksum routine
 * runs them. validateDateFormat then keeps only those non-dictionary hits whose date exists on the
 * calendar and whose region is not in a reject list. findRegexPII must write the filtered list
 * back onto the PII, because the filter builds a new list instead of editing the old one. findPII
 * delegates to findRegexPII.
 */
package com.norvatia.pii.regexes.malaysia;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIData;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class IdentityCardFinder implements PIIFinder {

	/**
	 * The date shape is loose: month digits start with 0 or 1 and day digits with 0-3. So
	 * "991939-14-5678" passes the regex and is only rejected by isValidDate. Hyphens are required
	 * around the region, and one trailing dot is allowed.
	 */
	private static final Pattern IDCARD1 = Pattern.compile("\\b\\d{2}[0-1][0-9][0-3][0-9][-](\\d{2})[-]\\d{4}[.]?\\b");
	/**
	 * Spaces around the region are optional, one at a time, so "900115145678" and "900115 14 5678"
	 * both match.
	 */
	private static final Pattern IDCARD2 = Pattern.compile("\\b\\d{2}[0-1][0-9][0-3][0-9][ ]?(\\d{2})[ ]?\\d{4}[.]?\\b");
	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = false;
	private static final boolean HASDICTIONARY = false;
	private static final Logger LOGGER = Logger.getLogger(IdentityCardFinder.class.getName());
	private PIIScorer scorer;

	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	public IdentityCardFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext,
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
		Pattern[] patterns = { IDCARD1, IDCARD2 };
		return new RegexNameFinder(patterns, "malaysia idcard");
	}

	@Override
	public PII findRegexPII() throws PIIException {

		RegexNameFinder finder = getRegexNameFinder();
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, false, Optional.empty(),
				true, loadFromResource, isFetchWholeContext());
		// Only the non-dictionary list is filtered; any other content of finalPII is left as the
		// shared routine returned it.
		List<PIIData> result = finalPII.getNonDictPII();
		result = validateDateFormat(result);
		finalPII.setInfo(getInfoJson());
		finalPII.setNonDictPII(result);
		return finalPII;
	}

	/**
	 * Every entry is checked whatever its regex-pass state. The order is kept, and an empty list
	 * gives an empty list.
	 */
	public List<PIIData> validateDateFormat(List<PIIData> list) throws PIIException {
		List<PIIData> result = new ArrayList<>();
		for (PIIData pii : list) {

			// Removing spaces and punctuation turns "900115-14-5678." into "900115145678". This
			// lets the fixed offsets used by isValidDate line up with every format the two
			// patterns accept.
			String text = pii.getText().replaceAll("\\s+", "").replaceAll("\\p{Punct}+", "");

			if (isValidDate(text)) {
				result.add(pii);
			}
		}
		return result;
	}

	// Checks the leading YYMMDD birth date and the two-digit region code that follows it
	private boolean isValidDate(String text) {
		try {
			// The two digits are used as the calendar year itself, so "96" means year 96, not
			// 1996. Month length then follows that year: "960229" passes with 29 days, while
			// "970229" fails with 28.
			int year = Integer.parseInt((text.substring(0, 2)));
			int month = Integer.parseInt((text.substring(2, 4)));

			if (month > 0 && month < 13) {

				Calendar cal = new GregorianCalendar();
				// Day is forced to 1 so the current date's day, such as 31, cannot roll a short
				// month into the next one when the calendar recomputes. Otherwise getActualMaximum
				// would read the wrong month.
				cal.set(Calendar.DAY_OF_MONTH, 1);
				cal.set(Calendar.MONTH, (month - 1));
				cal.set(Calendar.YEAR, year);

				int actualdays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
				int day = Integer.parseInt((text.substring(4, 6)));

				if (day <= actualdays && day > 0) {
					// Region codes rejected as invalid
					List<Integer> badRegions = Arrays.asList(17, 18, 19, 20, 69, 70, 73, 80, 81, 94, 95, 96, 97, 0);
					// For "900115145678" the region is 14 and is accepted; "900115175678" gives 17
					// and is rejected. Because 0 is listed, a "00" region is rejected too.
					int region = Integer.parseInt(text.substring(6, 8));
					if (!badRegions.contains(region)) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			// A parse or substring failure, such as stripped text shorter than eight characters,
			// is logged and treated as invalid. The entry is then dropped instead of ending the
			// search.
			LOGGER.log(Level.SEVERE,
					"Exception while processing checksum validation." + e.getClass().getSimpleName() + " - "
							+ e.getMessage(),
					e);
		}
		// This is reached for a month outside 1-12, a day out of range for the month, a listed
		// region or a caught exception.
		return false;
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
		JSONObject json = new JSONObject();
		json.put("HasRegexMethod", HASREGEXMETHOD);
		json.put("HasContextMethod", HASCONTEXTMETHOD);
		json.put("HasChecksumMethod", HASCHECKSUMMETHOD);
		json.put("HasDictionary", HASDICTIONARY);
		return json;
	}
}
