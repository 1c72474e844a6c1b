/*
 * Finds Malaysian driving-licence-style numbers using two regexes under one RegexNameFinder label.
 * findPII delegates to findRegexPII, which runs the shared findUsingSpanContextAndChecksum routine
 * with the finder, the tokens, the content, the scorer and the stored flags. It then sets the
 * fixed capability JSON on the result. The two patterns differ only in whether separators are
 * allowed between the date, code and serial blocks. Neither pattern checks a day against its
 * month's length, and no later filter is applied here.
 */
package com.norvatia.pii.regexes.malaysia;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class DrivingLicenseNumberFinder implements PIIFinder {

	/**
	 * A YYMMDD block (month 01-12, day 01-31) is followed by a separator captured as group 4, a
	 * two-digit code, the same separator again through \4, and four digits. So "900115-14-5678"
	 * matches but "900115-14 5678" does not. The other alternative is one letter followed by 14
	 * digits.
	 */
	private static final Pattern LICENSE1 = Pattern.compile(
			"\\b(\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])([/\\- ])([02][1-9]|1[0-6]|[345]\\d|6[0-8]|7[124-9]|8[2-9]|9[0-389])\\4\\d{4}|[A-Z]\\d{14})\\b",
			Pattern.CASE_INSENSITIVE);
	/**
	 * This is the separator-free form, e.g. "900115145678". The code alternatives leave out 00,
	 * 17-20, 69, 70, 73, 80, 81 and 94-97, the same codes listed as bad regions by the identity
	 * card finders.
	 */
	private static final Pattern LICENSE2 = Pattern.compile(
			"\\b(\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])([02][1-9]|1[0-6]|[345]\\d|6[0-8]|7[124-9]|8[2-9]|9[0-389])\\d{4}|[A-Z]\\d{14})\\b",
			Pattern.CASE_INSENSITIVE);
	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = false;
	private static final boolean HASDICTIONARY = false;
	private PIIScorer scorer;

	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	public DrivingLicenseNumberFinder(String content, String[] data, boolean loadFromResource,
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
		// Both patterns share one type label, so a match from either is reported under the same
		// name.
		Pattern[] patterns = { LICENSE1, LICENSE2 };
		return new RegexNameFinder(patterns, "malaysia driving license vat");
	}

	@Override
	public PII findRegexPII() throws PIIException {

		RegexNameFinder finder = getRegexNameFinder();
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, false, Optional.empty(),
				true, loadFromResource, isFetchWholeContext());
		// Set after the shared routine returns, this replaces any info it attached.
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
	 * All flags are constants, so every call returns the same four values.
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
