/*
 * Finds Finnish national identity codes and checks each candidate's check character. findPII goes
 * through findRegexPII, which wraps one date-shaped pattern in a RegexNameFinder and passes it,
 * with validateChecksum as the validator, to findUsingSpanContextAndChecksum. validateChecksum
 * reduces a match to nine digits and a check character and compares that character with a mod-31
 * lookup. It reports failures as ERROR instead of throwing.
 */
package com.norvatia.pii.regexes.finland;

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

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class NationalIDFinder implements PIIFinder {
	/**
	 * Day 01-31 and month 01-12, each optionally followed by a dot, then two year digits, a
	 * century sign of -, + or A, three digits and a check character, e.g. 13.10.52-308T.
	 */
	private static final Pattern NID = Pattern
			.compile("\\b(0[1-9]|[1|2][0-9]|30|31)\\.?([0][1-9]|1[0-2])\\.?[0-9]{2}[-+Aa][0-9]{3}[0-9a-zA-Z]\\b");

	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = true;
	private static final boolean HASDICTIONARY = false;

	private PIIScorer scorer;
	private static final Logger LOGGER = Logger.getLogger(NationalIDFinder.class
			.getName());
	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	public NationalIDFinder(String content, String[] data,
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

	private RegexNameFinder getRegexNameFinder() {
		Pattern[] patterns = { NID };
		return new RegexNameFinder(patterns, "nid");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder f = getRegexNameFinder();
		// Here the checksum slots carry true and validateChecksum, matching HASCHECKSUMMETHOD.
		PII finalPII = findUsingSpanContextAndChecksum(f, getData(),
				getContent(), scorer, true,
				Optional.of((Function<String, PassType>) this::validateChecksum), true,
				loadFromResource, isFetchWholeContext());
		finalPII.setInfo(getInfoJson());
		return finalPII;
	}

	private PassType validateChecksum(String pii) {
		try {
			// \p{Punct} covers dots and the - or + century sign, so 13.10.52-308T becomes
			// 131052308T.
			pii = pii.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");
			// An A century separator after the six date digits is dropped the same way.
			pii = pii.replaceFirst("^(\\d{6})[Aa]", "$1");
			// Lookup by remainder: number % 31 lies in 0..30, e.g. 131052308 % 31 = 25, which
			// selects T.
			char[] checker = "0123456789ABCDEFHJKLMNPRSTUVWXYZ".toCharArray();
			// Nine digits always fit in an int; a non-digit there, or input shorter than ten
			// characters, throws into the catch.
			int number = Integer.parseInt(pii.substring(0, 9));
			char checkSum = pii.charAt(9);
			int reminder = number % 31;
			return checkSum == checker[reminder] ? PassType.TRUE
					: PassType.FALSE;
		} catch (Exception e) {
			// Every failure is logged and mapped to ERROR, giving the search a third outcome
			// instead of an exception.
			LOGGER.log(Level.SEVERE,
					"Exception while processing checksum validation."
							+ e.getClass().getSimpleName() + " - "
							+ e.getMessage(), e);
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
