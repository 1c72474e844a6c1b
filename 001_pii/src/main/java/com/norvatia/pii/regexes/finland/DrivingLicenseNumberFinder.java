/*
 * Finds Finnish driving licence numbers by pattern alone. findPII calls findRegexPII, which builds
 * an OpenNLP RegexNameFinder over one pattern. It hands that finder, with the held data tokens,
 * content, scorer and stored flags, to the shared findUsingSpanContextAndChecksum without a
 * checksum validator. The returned PII is then given the capability flags from getInfoJson.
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

public class DrivingLicenseNumberFinder implements PIIFinder {
	/**
	 * Six digits, a hyphen, three digits and one letter or digit, e.g. 123456-789A; the word
	 * boundaries stop it matching inside a longer alphanumeric run.
	 */
	private static final Pattern LICENSE = Pattern
			.compile("\\b\\d{6}-\\d{3}[A-Za-z0-9]\\b");

	/**
	 * Constant capability flags that getInfoJson reports; the checksum flag is false, in line with
	 * the empty validator passed in findRegexPII.
	 */
	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = false;
	private static final boolean HASDICTIONARY = false;

	private PIIScorer scorer;
	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	public DrivingLicenseNumberFinder(String content, String[] data,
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
	 * A new finder is built on every search; the second argument is the type label OpenNLP puts on
	 * each span it finds.
	 */
	private RegexNameFinder getRegexNameFinder() {
		Pattern[] patterns = { LICENSE };
		return new RegexNameFinder(patterns,
				"Finland Driving LicenseNumber ");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder f = getRegexNameFinder();
		// false and Optional.empty() fill the checksum slots, so this finder supplies no
		// validator.
		PII finalPII = findUsingSpanContextAndChecksum(f, getData(),
				getContent(), scorer, false, Optional.empty(), true,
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
