/*
 * Finds PPSN-shaped tokens (seven digits, then one or two letters, optionally followed by a dot)
 * in the held content and scores them through the shared findUsingSpanContextAndChecksum routine
 * from PIIFinder. That routine receives the regex finder, the data words, the scorer, the option
 * flags and validateChecksum as the checksum callback. findPII simply delegates to findRegexPII,
 * which attaches the capability flags from getInfoJson to the result. Content, data and scorer
 * live in fields set by the constructor or the setters, so they must be in place before findPII is
 * called.
 */
package com.norvatia.pii.regexes.ireland;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.PassType;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import no.kantega.id.ie.PersonalPublicServiceNumber;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/**
 * Finds and validates PPSN in text.
 */
public class PPSNFinder implements PIIFinder {

	/**
	 * Group 1 takes the seven digits and group 2 takes one or two letters. Because of the leading
	 * word boundary, "1234567TA." matches but "12345678A" does not, since no boundary falls before
	 * its last seven digits.
	 */
	private static final Pattern PPSN = Pattern.compile("\\b(\\d{7})([A-Za-z]{1,2})[.]?\\b");
	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = true;
	private static final boolean HASDICTIONARY = false;
	private static final Logger LOGGER = Logger.getLogger(PPSNFinder.class.getName());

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
	public PPSNFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext,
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

	/**
	 * A fresh finder is built on every call, wrapping only the PPSN pattern under the type label
	 * "ppsn".
	 */
	private RegexNameFinder getRegexNameFinder() {
		Pattern[] patterns = { PPSN };
		return new RegexNameFinder(patterns, "ppsn");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder nameFinder = getRegexNameFinder();

		// The checksum method is wrapped in an Optional so the shared routine can weigh its TRUE,
		// FALSE or ERROR result together with the surrounding context.
		PII FinalPII = findUsingSpanContextAndChecksum(nameFinder, getData(), getContent(), scorer, HASCONTEXTMETHOD,
				Optional.of((Function<String, PassType>) this::validateChecksum), HASREGEXMETHOD, loadFromResource,
				isFetchWholeContext());
		FinalPII.setInfo(getInfoJson());
		return FinalPII;

	}

	public PassType validateChecksum(String ppsn) {
		try {
			// Strips punctuation and whitespace first, so a match such as "1234567TA." reaches the
			// library as "1234567TA". Without this, the optional trailing dot allowed by the
			// pattern would be part of the parsed id.
			ppsn = ppsn.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");
			// validate ppsn
			if (PersonalPublicServiceNumber.forId(ppsn).isValid(PersonalPublicServiceNumber::valid)) {
				return PassType.TRUE;
			} else {
				return PassType.FALSE;
			}
		} catch (Exception e) {
			// Any exception during parsing or validation is logged and turned into ERROR instead
			// of being thrown, so one malformed candidate does not stop the whole search.
			LOGGER.log(Level.SEVERE,
					"Exception while processing PPSN validation: " + e.getClass().getSimpleName() + " - "
							+ e.getMessage(),
					e);
			return PassType.ERROR;
		}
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
		// These flags are static, so every result from this finder carries the same info object.
		json.put("HasRegexMethod", HASREGEXMETHOD);
		json.put("HasContextMethod", HASCONTEXTMETHOD);
		json.put("HasChecksumMethod", HASCHECKSUMMETHOD);
		json.put("HasDictionary", HASDICTIONARY);
		return json;
	}

}
