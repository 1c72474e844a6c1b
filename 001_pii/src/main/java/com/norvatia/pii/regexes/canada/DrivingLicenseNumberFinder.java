/*
 * Detects driving-licence-number shapes with three regular expressions that one RegexNameFinder
 * applies together. Scoring and context handling are left to the inherited span, context and
 * checksum routine, without a checksum function. The only state is the text, data array, scorer
 * and two flags set at construction. findRegexPII builds a new finder on each call and attaches
 * the method flags as JSON.
 */
package com.norvatia.pii.regexes.canada;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class DrivingLicenseNumberFinder implements PIIFinder {
	private static final java.util.regex.Pattern LICENSE1, LICENSE2, LICENSE3;
	private static final boolean HASREGEXMETHOD;
	private static final boolean HASCONTEXTMETHOD;
	private static final boolean HASCHECKSUMMETHOD;
	private static final boolean HASDICTIONARY;

	static {
		// A letter, four digits, then two groups of five digits, each group optionally preceded by
		// a dash: "A1234-56789-01234" and "A12345678901234" both match.
		LICENSE1 = Pattern
				.compile("\\b[A-Za-z]\\d{4}-?\\d{5}-?\\d{5}[.]?\\b");
		// Six digits, a dash and three digits. With no word boundaries this also matches inside
		// longer runs, so "1234567-8901" yields "234567-890".
		LICENSE3 = java.util.regex.Pattern.compile("\\d{6}[-]\\d{3}",
				java.util.regex.Pattern.CASE_INSENSITIVE);
		// Alternatives, tried left to right: a letter and twelve digits; any run of five to nine
		// digits; five letters with a digit tail; a letter and nine digits; or three two-letter
		// pairs, each with an optional dash, then a letter, three digits and two letters. The
		// five-to-nine-digit branch alone accepts plain numbers such as "123456".
		LICENSE2 = Pattern
				.compile("\\b(([A-Za-z]\\d{12})|(\\d{5,9})|([A-Za-z]{5}[-]?[0|1|2|3]\\d[0|1]\\d{6})|([A-Za-z]\\d{9})|(([A-Za-z]{2}[-]?){3}[A-Za-z]\\d{3}[A-Za-z]{2}))\\b");

		HASREGEXMETHOD = true;
		HASCONTEXTMETHOD = true;
		HASCHECKSUMMETHOD = false;
		HASDICTIONARY = false;
	}

	private PIIScorer scorer;

	private String data[], content;

	boolean loadFromResource;

	boolean fetchWholeContext;

	public DrivingLicenseNumberFinder(String content, String data[],
			boolean loadFromResource, boolean fetchWholeContext,
			PIIScorer scorer) throws PIIException {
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
		Pattern patterns[] = { LICENSE1, LICENSE2, LICENSE3 };
		// All three patterns share the label "canada driving license", so spans from different
		// patterns cannot be told apart by type.
		return new RegexNameFinder(patterns, "canada driving license");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		final RegexNameFinder regexNameFinder = getRegexNameFinder();
		// No checksum function is given: the flag is false and the Optional is empty.
		final PII finalPII = findUsingSpanContextAndChecksum(regexNameFinder,
				getData(), getContent(), scorer, false, Optional.empty(), true,
				loadFromResource, isFetchWholeContext());
		finalPII.setInfo(getInfoJson());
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
	 * Reports regex and context support but neither checksum nor dictionary, as the static flags
	 * set them.
	 */
	public JSONObject getInfoJson() {
		final JSONObject json = new JSONObject();
		json.put("HasRegexMethod", HASREGEXMETHOD);
		json.put("HasContextMethod", HASCONTEXTMETHOD);
		json.put("HasChecksumMethod", HASCHECKSUMMETHOD);
		json.put("HasDictionary", HASDICTIONARY);
		return json;
	}
}
