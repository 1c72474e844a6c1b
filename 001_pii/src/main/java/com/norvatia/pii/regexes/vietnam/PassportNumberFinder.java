/*
 * Finds passport-style numbers made of one letter followed by seven or eight digits, with optional
 * separators, by regex only. findPII calls findRegexPII, which combines the four patterns in one
 * RegexNameFinder. It passes that finder with the stored data, content and scorer to the inherited
 * findUsingSpanContextAndChecksum, giving false and an empty Optional so that no checksum runs.
 * The result then carries the getInfoJson flags.
 */
package com.norvatia.pii.regexes.vietnam;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class PassportNumberFinder implements PIIFinder {
	/**
	 * The (?i) after \b turns on case-insensitive matching for the rest of the pattern, so the
	 * leading letter may be either case. Each of the first three patterns needs one kind of
	 * separator throughout, as in B.123.456.78, B,123,456,7 or B-123-456-78.
	 */
	private static final Pattern PASSPORT1 = Pattern.compile("\\b(?i)[A-Z][.](\\d{3}[.]){2}\\d{1,2}\\b");
	private static final Pattern PASSPORT2 = Pattern.compile("\\b(?i)[A-Z][,](\\d{3}[,]){2}\\d{1,2}\\b");
	private static final Pattern PASSPORT3 = Pattern.compile("\\b(?i)[A-Z][-](\\d{3}[-]){2}\\d{1,2}\\b");
	/**
	 * Every space here is optional, so this pattern also takes a letter followed by seven or eight
	 * digits run together, such as c1234567. It accepts mixed spacing too, like C 123456 78.
	 */
	private static final Pattern PASSPORT4 = Pattern.compile("\\b(?i)[A-Z][ ]?(\\d{3}[ ]?){2}\\d{1,2}\\b");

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
		// All four patterns share one tag, so a span does not record which form matched.
		Pattern[] patterns = { PASSPORT1, PASSPORT2, PASSPORT3, PASSPORT4 };
		return new RegexNameFinder(patterns, "vietnam passport number");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder finder = getRegexNameFinder();
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, false,
				Optional.empty(), HASCONTEXTMETHOD, loadFromResource, isFetchWholeContext());
		finalPII.setInfo(getInfoJson());
		return finalPII;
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

	public JSONObject getInfoJson() {
		JSONObject infoJson = new JSONObject();
		infoJson.put("HasRegexMethod", HASREGEXMETHOD);
		infoJson.put("HasContextMethod", HASCONTEXTMETHOD);
		infoJson.put("HasChecksumMethod", HASCHECKSUMMETHOD);
		infoJson.put("HasDictionary", HASDICTIONARY);
		return infoJson;
	}
}
