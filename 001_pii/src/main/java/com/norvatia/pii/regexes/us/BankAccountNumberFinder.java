/*
 * Finds bank account numbers as bare runs of digits, with no checksum step. findPII delegates to
 * findRegexPII, which wraps the pattern in a RegexNameFinder tagged "ban" and runs the inherited
 * findUsingSpanContextAndChecksum with the stored data, content and scorer. It then attaches the
 * capability flags from getInfoJson to the result.
 */
package com.norvatia.pii.regexes.us;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class BankAccountNumberFinder implements PIIFinder {

	/**
	 * Any standalone run of 6 to 17 digits matches, optionally followed by a dot, for example
	 * 123456 or 12345678901234567.
	 */
	private static final Pattern BAN = Pattern.compile("\\b\\d{6,17}[.]?\\b");

	private static final boolean HASREGEXMETHOD = true, HASCONTEXTMETHOD = true, HASCHECKSUMMETHOD = false,
			HASDICTIONARY = false;

	private PIIScorer scorer;

	private String[] data;

	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	public BankAccountNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext,
			PIIScorer scorer) {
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
		Pattern[] patterns = { BAN };
		return new RegexNameFinder(patterns, "ban");
	}

	@Override
	public PII findRegexPII() throws PIIException {

		RegexNameFinder finder = getRegexNameFinder();

		// Passes false and an empty Optional, where the checksum finders pass true and their
		// validateChecksum callback.
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, false,
				Optional.empty(), true, loadFromResource, isFetchWholeContext());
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
	 * The checksum flag is false here, consistent with the empty checksum argument passed to the
	 * search.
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
