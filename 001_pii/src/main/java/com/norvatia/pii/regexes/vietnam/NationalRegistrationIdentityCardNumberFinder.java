/*
 * Finds nine- and twelve-digit identity numbers, either plain or in groups with separators, by
 * regex only. findPII calls findRegexPII, which puts both patterns in one RegexNameFinder. It
 * passes that finder with the stored data, content and scorer to the inherited
 * findUsingSpanContextAndChecksum, with false and an empty Optional so that no checksum runs. The
 * getInfoJson flags are then set on the returned PII.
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

public class NationalRegistrationIdentityCardNumberFinder implements PIIFinder {
	/**
	 * NRIC1 takes nine digits, either run together or as three groups of three with an optional
	 * dot, hyphen or whitespace in each gap. The gaps may differ, so 123.456-789 matches, and \s
	 * also allows tabs or line breaks between groups.
	 */
	private static final Pattern NRIC1 = Pattern.compile("\\b\\d{9}\\b|\\b\\d{3}([.\\-\\s]?\\d{3}){2}\\b");
	/**
	 * NRIC2 takes twelve digits in three shapes: a plain run, two groups of six with one optional
	 * separator, or four groups of three. A grouped number like 123 456 789 012 also holds a part
	 * that NRIC1 accepts, namely 123 456 789, because the space after 789 counts as a word
	 * boundary.
	 */
	private static final Pattern NRIC2 = Pattern
			.compile("\\b\\d{12}\\b|\\b\\d{6}[.\\-\\s]?\\d{6}\\b|\\b\\d{3}([.\\-\\s]?\\d{3}){3}\\b");

	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = false;
	private static final boolean HASDICTIONARY = false;

	private PIIScorer scorer;
	private String[] data;
	private String content;
	boolean loadFromResource;

	boolean fetchWholeContext;

	public NationalRegistrationIdentityCardNumberFinder(String content, String[] data, boolean loadFromResource,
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
		Pattern[] patterns = { NRIC1, NRIC2 };
		return new RegexNameFinder(patterns, "vietnam national registration number");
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
