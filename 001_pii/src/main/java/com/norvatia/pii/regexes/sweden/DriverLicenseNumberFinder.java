/*
 * Detects Swedish driving licence numbers written as six digits, a hyphen and four digits. findPII
 * simply delegates to findRegexPII. That method wraps the single static pattern in an OpenNLP
 * RegexNameFinder and hands it to the interface's findUsingSpanContextAndChecksum, together with
 * the stored content, word array and scorer and no checksum function. It then attaches the
 * capability flags from getInfoJson to the returned PII. The constructor only stores its
 * arguments, so every input must be in place before a find call.
 */
package com.norvatia.pii.regexes.sweden;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class DriverLicenseNumberFinder implements PIIFinder {

	/**
	 * Word boundaries on both sides stop a match inside a longer digit run, so "1234567-8901"
	 * yields nothing while "123456-7890" yields one span.
	 */
	private static final Pattern LICENSE = Pattern.compile("\\b\\d{6}-\\d{4}\\b");
	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = false;
	private static final boolean HASDICTIONARY = false;
	private PIIScorer scorer;
	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	public DriverLicenseNumberFinder(String content, String[] data, boolean loadFromResource,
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
		Pattern pattern[] = { LICENSE };
		return new RegexNameFinder(pattern, "sweden driving license");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder regexNameFinder = getRegexNameFinder();
		// The false flag and empty Optional agree with HASCHECKSUMMETHOD being false, so no
		// validator is supplied for the matched spans.
		PII finalPII = findUsingSpanContextAndChecksum(regexNameFinder, getData(), getContent(), scorer, false,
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
	 * Reports the four static capability flags as JSON, and findRegexPII stores this object on
	 * every result it returns.
	 */
	public JSONObject getInfoJson() {
		JSONObject obj = new JSONObject();
		obj.put("HasRegexMethod", HASREGEXMETHOD);
		obj.put("HasContextMethod", HASCONTEXTMETHOD);
		obj.put("HasChecksumMethod", HASCHECKSUMMETHOD);
		obj.put("HasDictionary", HASDICTIONARY);
		return obj;
	}

}
