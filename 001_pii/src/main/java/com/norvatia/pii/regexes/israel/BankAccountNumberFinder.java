package com.norvatia.pii.regexes.israel;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/**
 * Finds Bank Account Numbers in Text
 */
public class BankAccountNumberFinder implements PIIFinder {

	/**
	 * Two digits, three digits and eight digits separated by hyphens, with an optional trailing
	 * full stop.
	 */
	private static final Pattern ACCOUNT1 = Pattern.compile("\\b\\d{2}[-]\\d{3}[-]\\d{8}[.]?\\b");
	/**
	 * The same 2-3-8 digit layout with optional single spaces, so it also matches a plain run of
	 * thirteen digits.
	 */
	private static final Pattern ACCOUNT2 = Pattern.compile("\\b\\d{2}[ ]?\\d{3}[ ]?\\d{8}[.]?\\b");
	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = false;
	private static final boolean HASDICTIONARY = false;

	private PIIScorer scorer;
	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	/**
	 * 
	 * @param content,           to be analyzed for PII
	 * @param data,              Array of dictionary words and regexes
	 * @param loadFromResource,  true if reading from sample, false if reading from
	 *                           filesystem
	 * @param fetchWholeContext, true if you want a span of the whole sentence,
	 *                           false if you want just a set number of words within
	 *                           (n=K) of the PII
	 * @param scorer,            scoring mechanism
	 */
	public BankAccountNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext,
			PIIScorer scorer) {
		super();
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
		// Both patterns feed one finder, so text like "12-345-12345678" and "12 345 12345678" are
		// both labelled "israel bank number".
		Pattern[] patterns = { ACCOUNT1, ACCOUNT2 };
		return new RegexNameFinder(patterns, "israel bank number");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder nameFinder = getRegexNameFinder();

		// No checksum function is supplied, so the checksum flag is false.
		PII FinalPII = findUsingSpanContextAndChecksum(nameFinder, getData(), getContent(), scorer, false,
				Optional.empty(), HASREGEXMETHOD, loadFromResource, isFetchWholeContext());
		FinalPII.setInfo(getInfoJson());
		return FinalPII;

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
