/*
 * Finds Finnish personal identity codes and confirms each one by its check character. findPII
 * delegates to findRegexPII, which runs one pattern through a RegexNameFinder and passes
 * validateChecksum to findUsingSpanContextAndChecksum as the validator. validateChecksum drops the
 * century sign, takes the nine remaining digits modulo 31 and compares the looked-up character
 * with the last one. Any exception there becomes ERROR.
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

public class PersonalIdentificationNumberFinder implements PIIFinder {
	/**
	 * Day 00-31, month 01-12, two year digits, one century sign (A, + or -), an individual number
	 * from 002 to 899 where values below 100 must end in 2-8, and a check character, e.g.
	 * 131052-308T.
	 */
	private static final Pattern ID = Pattern
			.compile("\\b([0-2]\\d|[3][0-1])([0][1-9]|[1][0-2])\\d{2}[Aa\\+\\-]{1}([0-8]\\d[2-8]|[1-8]\\d\\d)[0-9A-Ya-y]\\b");
	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = true;
	private static final boolean HASDICTIONARY = false;

	private PIIScorer scorer;
	private static final Logger LOGGER = Logger
			.getLogger(PersonalIdentificationNumberFinder.class.getName());
	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	public PersonalIdentificationNumberFinder(String content, String[] data,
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
		Pattern[] patterns = { ID };
		return new RegexNameFinder(patterns,
				"Finland Personal ID ");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder f = getRegexNameFinder();
		// The checksum slots get true and this::validateChecksum, matching HASCHECKSUMMETHOD.
		PII finalPII = findUsingSpanContextAndChecksum(f, getData(),
				getContent(), scorer, true,
				Optional.of((Function<String, PassType>) this::validateChecksum), true,
				loadFromResource, isFetchWholeContext());
		finalPII.setInfo(getInfoJson());
		return finalPII;
	}

	/**
	 * Validates the check character of a Finnish personal identity code: the
	 * nine digits (date part and individual number, without the century sign)
	 * are taken modulo 31 and the remainder selects the expected check
	 * character.
	 * 
	 * @param pii
	 *            the matched identity code
	 * @return the validation result
	 */
	public PassType validateChecksum(String pii) {
		try {
			// Eg: 281088-120W => 281088120W
			pii = pii.substring(0, 6) + pii.substring(7);
			// Uppercasing lets a lowercase check letter, which the pattern accepts, match the
			// uppercase table.
			pii = pii.toUpperCase();
			// Eg: 281088120W => 281088120
			String chText = pii.substring(0, pii.length() - 1);
			// Integer.valueOf throws on any non-digit, which the catch turns into ERROR; for
			// 131052-308T this gives 131052308 % 31 = 25.
			int mod = Integer.valueOf(chText) % 31;
			// 31 entries cover every remainder 0..30; index 25 is T, so 131052-308T returns TRUE.
			char[] checker = "0123456789ABCDEFHJKLMNPRSTUVWXY".toCharArray();
			// charAt(9) relies on an eleven-character input with the century sign at index 6, as
			// every pattern match is; shorter input throws into the catch.
			return checker[mod] == pii.charAt(9) ? PassType.TRUE
					: PassType.FALSE;
		} catch (Exception e) {
			// Failures are logged at SEVERE and reported as ERROR rather than propagated.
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
