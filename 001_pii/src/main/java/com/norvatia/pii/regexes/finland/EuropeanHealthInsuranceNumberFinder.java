/*
 * Finds Finnish European health insurance numbers by pattern alone. findPII delegates to
 * findRegexPII, which wraps a single pattern in an OpenNLP RegexNameFinder and passes it, along
 * with this instance's data, content, scorer and flags, to the shared
 * findUsingSpanContextAndChecksum without any checksum validator. The result is tagged with the
 * constant capability flags from getInfoJson.
 */
package com.norvatia.pii.regexes.finland;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class EuropeanHealthInsuranceNumberFinder implements PIIFinder {
	/**
	 * A fixed ten-digit prefix, an optional hyphen or single space, then exactly ten more digits,
	 * so an unseparated match is twenty digits long; the word boundaries reject longer digit runs.
	 */
	private static final Pattern INSURANCE = Pattern
			.compile("\\b8024680246[- ]?\\d{10}\\b");
	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = false;
	private static final boolean HASDICTIONARY = false;

	private PIIScorer scorer;
	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	public EuropeanHealthInsuranceNumberFinder(String content, String[] data,
			boolean loadFromResource, boolean fetchWholeContext,
			PIIScorer scorer) {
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

	/**
	 * A new finder is built per call, labelled with the type string OpenNLP attaches to each span.
	 */
	private RegexNameFinder getRegexNameFinder() {
		Pattern[] patterns = { INSURANCE };
		return new RegexNameFinder(patterns,
				"Finland European Health Insurance Number ");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder f = getRegexNameFinder();
		// The checksum slots get false and an empty Optional, matching HASCHECKSUMMETHOD.
		PII finalPII = findUsingSpanContextAndChecksum(f, getData(),
				getContent(), scorer, false, Optional.empty(), true,
				loadFromResource, isFetchWholeContext());
		// The flags are constants, so every result from this finder carries the same info object.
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
	
	@SuppressWarnings("unchecked")
	public JSONObject getInfoJson() {
		JSONObject obj = new JSONObject();
		obj.put("HasRegexMethod", HASREGEXMETHOD);
		obj.put("HasContextMethod", HASCONTEXTMETHOD);
		obj.put("HasChecksumMethod", HASCHECKSUMMETHOD);
		obj.put("HasDictionary", HASDICTIONARY);
		return obj;
	}
}
