/*
 * Finds German passport-style numbers with one case-insensitive regular expression, then filters
 * the non-dictionary matches. findPII forwards to findRegexPII. findRegexPII calls
 * findUsingSpanContextAndChecksum, which comes from PIIFinder, with the data, content, scorer and
 * boolean options stored in fields, and with no checksum function. It then passes the
 * non-dictionary list through remWhiteWord and stores the returned list back. The constructor or
 * setters must set the fields first.
 */
package com.norvatia.pii.regexes.germany;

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

public class PassportNumberFinder implements PIIFinder {

	/**
	 * Nine characters from the digits and the letters C, F-H, J-N, P, R, T and V-Z, then an
	 * optional digit and an optional D, for nine to eleven characters in all. A, B, D, E, I, O, Q,
	 * S and U can never appear among the first nine. Nine bare digits such as 123456789 also
	 * match.
	 */
	private static final Pattern PASSPORT = Pattern.compile("\\b[CF-HJ-NPRTV-Z0-9]{9}[0-9]?D?\\b",Pattern.CASE_INSENSITIVE);

	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = false;
	private static final boolean HASDICTIONARY = false;
	private PIIScorer scorer;
	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	public PassportNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext,
			PIIScorer scorer) {
		this.setData(data);
		this.setContent(content);
		this.loadFromResource = loadFromResource;
		this.setFetchWholeContext(fetchWholeContext);
		this.setScorer(scorer);
	}

	public PIIScorer getScorer() {
		return scorer;
	}

	public void setScorer(PIIScorer scorer) {
		this.scorer = scorer;
	}

	private RegexNameFinder getRegexNameFinder() {
		Pattern[] patterns = { PASSPORT };
		return new RegexNameFinder(patterns, "germany passport number");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder finder = this.getRegexNameFinder();

		// False and an empty Optional mean no validator is supplied for passport matches.
		PII finalPII = this.findUsingSpanContextAndChecksum(finder, this.getData(), this.getContent(),
				this.scorer, false,Optional.empty(), true,
				loadFromResource, this.isFetchWholeContext());
		// The list from remWhiteWord replaces the non-dictionary list. findRegexPII sets it after
		// the info JSON, on the same result.
		List<PIIData> result = finalPII.getNonDictPII();
		result =  this.remWhiteWord(result);
		finalPII.setInfo(this.getInfoJson());
		finalPII.setNonDictPII(result);

		return finalPII;
	}

	@Override
	public PII findPII() throws PIIException {

		return this.findRegexPII();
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
