/*
 * Finds UK National Insurance numbers with two case-insensitive patterns that differ only in which
 * separators they allow. findPII delegates to findRegexPII, which puts both patterns into one
 * OpenNLP RegexNameFinder. It passes that finder, the content, data, scorer and stored flags to
 * the inherited findUsingSpanContextAndChecksum without a checksum function, then attaches
 * getInfoJson to the PII.
 */
package com.norvatia.pii.regexes.uk;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class NINOFinder implements PIIFinder {
	/**
	 * The first prefix letter excludes D, F, I, Q, U and V, and the second also excludes O. The
	 * lookaheads reject BG, GB, NK, KN, TN, NT and ZZ, in either case because of CASE_INSENSITIVE.
	 * NINO1 lets any whitespace come before each of the six digits and before the suffix letter A
	 * to D, so AB 12 34 56 C matches.
	 */
	private static final Pattern NINO1 = Pattern.compile("\\b(?!BG)(?!GB)(?!NK)(?!KN)(?!TN)(?!NT)(?!ZZ)(?:[A-CEGHJ-PR-TW-Z][A-CEGHJ-NPR-TW-Z])(?:((\\s)?\\d){6})\\s?([A-Da-d])[.]?\\b",Pattern.CASE_INSENSITIVE);
	/**
	 * NINO2 accepts only a space or a hyphen as separator, which adds forms such as AB-12-34-56-C
	 * that NINO1 rejects.
	 */
	private static final Pattern NINO2 = Pattern.compile("\\b(?!BG)(?!GB)(?!NK)(?!KN)(?!TN)(?!NT)(?!ZZ)(?:[A-CEGHJ-PR-TW-Z][A-CEGHJ-NPR-TW-Z])(?:[ -]?\\d){6}[ -]?([A-Da-d])[.]?\\b",Pattern.CASE_INSENSITIVE);
	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = false;
	private static final boolean HASDICTIONARY = false;
	private PIIScorer scorer;
	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	public NINOFinder(String content, String[] data,boolean loadFromResource,boolean fetchWholeContext, PIIScorer scorer) {
		setData(data);
		setContent(content);
		this.loadFromResource = loadFromResource;
		setFetchWholeContext(fetchWholeContext);
		setScorer(scorer);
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
		// Both patterns go into one finder, so text such as AB 123456 C is matched by each of
		// them.
		Pattern[] patterns = {NINO1,NINO2};
		return new RegexNameFinder(patterns, "nino");
	}

	@Override
	public PII findRegexPII() throws PIIException  {
		final RegexNameFinder finder = getRegexNameFinder();
		final PII finalPII = findUsingSpanContextAndChecksum(finder,getData(), getContent(), scorer, false , Optional.empty(), true, loadFromResource,isFetchWholeContext());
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
		final JSONObject json = new JSONObject();
		json.put("HasRegexMethod", HASREGEXMETHOD);
		json.put("HasContextMethod", HASCONTEXTMETHOD);
		json.put("HasChecksumMethod", HASCHECKSUMMETHOD);
		json.put("HasDictionary", HASDICTIONARY);
		return json;
	}
}
