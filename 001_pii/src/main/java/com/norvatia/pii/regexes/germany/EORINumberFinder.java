/*
 * Finds German EORI-style numbers in the configured content with one regular expression and
 * returns them as a PII result tagged with method flags. findPII simply calls findRegexPII. That
 * method builds a RegexNameFinder around the pattern and passes it to
 * findUsingSpanContextAndChecksum, which the class gets from PIIFinder, along with the data,
 * content, scorer and the two boolean fields. No checksum function is passed. All inputs come from
 * fields set by the constructor or setters before the search.
 */
package com.norvatia.pii.regexes.germany;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class EORINumberFinder implements PIIFinder {

	/**
	 * (?i) comes after the first \b, so DE matches in any letter case. It is followed by an
	 * optional space or hyphen, ten digits, an optional single dot, comma, hyphen or space
	 * captured as group 1, then five digits. For example, de 1234567890-12345 and
	 * DE123456789012345 both match.
	 */
	private static final Pattern EORI = Pattern.compile("\\b(?i)DE[ -]?\\d{10}([.,\\- ]?)\\d{5}\\b");

	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = false;
	private static final boolean HASDICTIONARY = false;
	private PIIScorer scorer;
	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	public EORINumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext,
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
		Pattern[] patterns = { EORI };
		return new RegexNameFinder(patterns, "germany economic operators registration and identification number");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder finder = this.getRegexNameFinder();

		// The checksum arguments are false and an empty Optional, so no validator runs on these
		// matches.
		PII finalPII = this.findUsingSpanContextAndChecksum(finder, this.getData(), this.getContent(),
				this.scorer, false,Optional.empty(), true,
				loadFromResource, this.isFetchWholeContext());

		finalPII.setInfo(this.getInfoJson());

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

	/**
	 * Returns a fresh object each time, so changing it does not affect later results.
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
