/*
 * Looks for ten-digit numbers standing alone in text and treats them as candidate health service
 * numbers. Matching, context and scoring are delegated to the inherited span, context and checksum
 * routine, with no checksum check. The constructor captures the content, data array, scorer and
 * flags. findRegexPII reads these back on each call and then tags the result with the finder's
 * capability flags.
 */
package com.norvatia.pii.regexes.canada;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class HealthServiceNumberFinder implements PIIFinder {
	private static final java.util.regex.Pattern HSN;
	private static final boolean HASREGEXMETHOD;
	private static final boolean HASCONTEXTMETHOD;
	private static final boolean HASCHECKSUMMETHOD;
	private static final boolean HASDICTIONARY;

	static {
		// Exactly ten digits between word boundaries: "1234567890" matches. An eleven-digit run
		// gives no match, because no boundary falls after its tenth digit.
		HSN = java.util.regex.Pattern.compile("\\b\\d{10}[.]?\\b");

		HASREGEXMETHOD = true;
		HASCONTEXTMETHOD = true;
		HASCHECKSUMMETHOD = false;
		HASDICTIONARY = false;
	}

	private PIIScorer scorer;

	private String data[], content;

	/**
	 * Has no setter, so only the constructor decides the value passed to the matching routine.
	 */
	boolean loadFromResource;

	boolean fetchWholeContext;

	public HealthServiceNumberFinder(String content, String data[],
			boolean loadFromResource, boolean fetchWholeContext,
			PIIScorer scorer) throws PIIException {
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
		Pattern patterns[] = { HSN };
		// Spans come back typed "hsn".
		return new RegexNameFinder(patterns, "hsn");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		final RegexNameFinder regexNameFinder = getRegexNameFinder();
		// The false flag and the empty Optional mean no checksum validator runs.
		final PII finalPII = findUsingSpanContextAndChecksum(regexNameFinder,
				getData(), getContent(), scorer, false, Optional.empty(), true,
				loadFromResource, isFetchWholeContext());
		finalPII.setInfo(getInfoJson());
		return finalPII;
	}

	@Override
	public PII findPII() throws PIIException {
		// Gives the same result as findRegexPII, since regex matching is the only detection path.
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
	 * A new object on each call, filled from the static flags: regex and context true, checksum
	 * and dictionary false.
	 */
	public JSONObject getInfoJson() {
		final JSONObject json = new JSONObject();
		json.put("HasRegexMethod", HASREGEXMETHOD);
		json.put("HasContextMethod", HASCONTEXTMETHOD);
		json.put("HasChecksumMethod", HASCHECKSUMMETHOD);
		json.put("HasDictionary", HASDICTIONARY);
		return json;
	}

}
