/*
 * Finds Malaysian national registration numbers. Four regexes accept twelve digits in a 6-2-4
 * layout with dots, commas, hyphens or optional spaces. The shared findUsingSpanContextAndChecksum
 * routine runs them. validateDateFormat then checks only the hits whose regex-pass value is
 * "TRUE", testing the leading date and region, and lets all other hits through untouched.
 * findRegexPII writes that filtered list back onto the PII before returning it, and findPII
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

public class NationalRegistrationIdentityCardNumberFinder implements PIIFinder {

	/**
	 * ID1 to ID3 each use one separator kind in both places: "900115.14.5678", "900115,14,5678" or
	 * "900115-14-5678". A mix such as "900115.14-5678" matches none of them. None of the patterns
	 * shape the date digits, so all date checking is left to isValidDate.
	 */
	private static final Pattern ID1 = Pattern.compile("\\b\\d{6}[.]\\d{2}[.]\\d{4}\\b");
	private static final Pattern ID2 = Pattern.compile("\\b\\d{6}[,]\\d{2}[,]\\d{4}\\b");
	private static final Pattern ID3 = Pattern.compile("\\b\\d{6}[-]\\d{2}[-]\\d{4}\\b");
	/**
	 * Each space is optional on its own, so "900115145678", "900115 145678" and "900115 14 5678"
	 * all match.
	 */
	private static final Pattern ID4 = Pattern.compile("\\b\\d{6}[ ]?\\d{2}[ ]?\\d{4}\\b");
	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = false;
	private static final boolean HASDICTIONARY = false;
	private PIIScorer scorer;
	private static final Logger LOGGER = Logger
			.getLogger(NationalRegistrationIdentityCardNumberFinder.class.getName());

	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	public NationalRegistrationIdentityCardNumberFinder(String content, String[] data, boolean loadFromResource,
			boolean fetchWholeContext, PIIScorer scorer) {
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
		Pattern[] patterns = { ID1, ID2, ID3, ID4 };
		return new RegexNameFinder(patterns, "malaysia national registration number");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder finder = getRegexNameFinder();
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, false, Optional.empty(),
				true, loadFromResource, isFetchWholeContext());
		// The filter builds a new list, so the setNonDictPII call below is what makes the removals
		// visible to callers.
		List<PIIData> result = finalPII.getNonDictPII();
		result = validateDateFormat(result);
		finalPII.setInfo(getInfoJson());
		finalPII.setNonDictPII(result);
		return finalPII;
	}

	public List<PIIData> validateDateFormat(List<PIIData> list) throws PIIException {
		List<PIIData> result = new ArrayList<>();
		for (PIIData pii : list) {

			// Only an exact "TRUE" sends an entry to the date check; any other value keeps it
			// unchanged, so a rejected date can drop only these entries.
			if (!pii.getPassReg().equals("TRUE")) {
				result.add(pii);
				continue;
			}

			// Removing whitespace and punctuation turns every accepted layout into twelve bare
			// digits, e.g. "900115.14.5678" becomes "900115145678". That makes the fixed offsets
			// below valid.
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
			// The year is the two digits as given, so "96" is year 96. That year decides
			// February's length: "960229" is kept and "970229" is dropped.
			int year = Integer.parseInt((text.substring(0, 2)));
			int month = Integer.parseInt((text.substring(2, 4)));

			if (month > 0 && month < 13) {

				Calendar cal = new GregorianCalendar();
				// Day 1 is set so the current day, such as 30 or 31, cannot push February into
				// March on recompute. If it did, getActualMaximum would measure the wrong month.
				cal.set(Calendar.DAY_OF_MONTH, 1);
				cal.set(Calendar.MONTH, (month - 1));
				cal.set(Calendar.YEAR, year);

				int actualdays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
				int day = Integer.parseInt((text.substring(4, 6)));

				if (day <= actualdays && day > 0) {
					// Region codes rejected as invalid
					List<Integer> badRegions = Arrays.asList(17, 18, 19, 20, 69, 70, 73, 80, 81, 94, 95, 96, 97, 0);
					// The region is taken from digits seven and eight: "900115145678" gives 14,
					// which is accepted, while "900115945678" gives 94, which is rejected.
					int region = Integer.parseInt(text.substring(6, 8));
					if (!badRegions.contains(region)) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			// A parse or index failure is logged and yields false, which removes only that entry.
			LOGGER.log(Level.SEVERE,
					"Exception while processing checksum validation." + e.getClass().getSimpleName() + " - "
							+ e.getMessage(),
					e);
		}
		// This is reached for an invalid month, an out-of-range day, a rejected region or an
		// exception.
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
