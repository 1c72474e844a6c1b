/*
 * Finds 14-digit Indian unique health identification numbers in text. It hands a one-pattern
 * RegexNameFinder, with the stored data, content, scorer and flags, to the inherited span, context
 * and checksum search. If OCR correction is on, it then filters the non-dictionary hits and
 * re-checks them against an all-digit layout. The ocrCorrection flag both picks the loose
 * alphanumeric pattern and turns on the re-check, so hits that pass LOOSE but contain letters are
 * always re-examined. findPII returns findRegexPII's result unchanged, with the capability flags
 * from getInfoJson attached.
 */
package com.norvatia.pii.regexes.india;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIData;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.PassType;
import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.utils.MathUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class UniqueHealthIdentificationNumberFinder implements PIIFinder{

	/**
	 * Requires exactly fourteen digits as a whole word. A fifteen-digit run never matches, because
	 * \b needs a boundary right after the fourteenth digit.
	 */
	private static final Pattern ABHA = Pattern.compile("\\b[0-9]{14}\\b");
	/**
	 * Matches fourteen letters or digits, so 1234567890123O, whose last digit was read as the
	 * letter O, still matches here.
	 */
	private static final Pattern LOOSE = Pattern.compile("\\b[0-9A-Za-z]{14}\\b");
	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = false;
	private static final boolean HASDICTIONARY = false;
	private String[] data;
	private String content;
	/**
	 * Passed unchanged to the span search. It has no setter, so only the constructor sets it.
	 */
	boolean loadFromResource;
	boolean fetchWholeContext;
	boolean ocrCorrection;
	private PIIScorer scorer;
	
	public UniqueHealthIdentificationNumberFinder(String content, String[] data, boolean loadFromResource, boolean ocrCorrection,
			boolean fetchWholeContext, PIIScorer scorer) {
		super();
		this.setData(data);
		this.setContent(content);
		this.setOcrCorrection(ocrCorrection);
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
		// Only one pattern is used at a time. With OCR correction, LOOSE replaces the all-digit
		// ABHA pattern.
		Pattern[] patterns = isOcrCorrection() ? new Pattern[] { LOOSE } : new Pattern[] { ABHA };
		return new RegexNameFinder(patterns, "indian unique health identification number");
	}

	@Override
	public PII findRegexPII() throws PIIException{
		RegexNameFinder finder = getRegexNameFinder();
		PII finalPII =  findUsingSpanContextAndChecksum(finder, getData(), getContent(),scorer,false,Optional.empty(),true, loadFromResource, isFetchWholeContext());
		List<PIIData> result = finalPII.getNonDictPII();
		// This must run after the span search, because it re-checks the spans LOOSE matched.
		if (isOcrCorrection())
			result = ocrCorrection(result);
		finalPII.setInfo(getInfoJson());
		finalPII.setNonDictPII(result);
		return finalPII;
	}
	
	private List<PIIData> ocrCorrection(List<PIIData> result) throws PIIException {
		List<PIIData> results = new ArrayList<PIIData>();
		for (PIIData pii : result) {
			// Entries not marked as passing the regex never reach the returned list. They are
			// dropped, not copied through.
			if (pii.getPassReg() == PassType.TRUE.toString()) {
				String value = pii.getText().trim();
				// A hit whose trimmed text is empty is dropped as well. If removing every digit
				// leaves nothing, as with 12345678901234, the hit is already all digits, so it is
				// kept without a re-check.
				if(value.isEmpty())
					continue;
				else if(value.replaceAll("[0-9]", "").trim().isEmpty()) {
					results.add(pii);
					continue;
				}else {
					// Reached only when the value has at least one non-digit. Each of the fourteen
					// slots expects a digit, matching ABHA's layout.
					String[] struct = new String[] { "NU", "NU", "NU", "NU", "NU", "NU", "NU", "NU", "NU", "NU", "NU", "NU", "NU", "NU" };
					Map<Integer, List<Character>> found = replacePossibleCharacters(struct, value);
					// A '1' at the start of the entry under key -1 demotes the hit. The regex
					// score and the no-checksum score are both taken off, so 0.8 with 0.3 and 0.1
					// ends at 0.4, and the regex flag becomes FALSE.
					if (found.get(-1).get(0) == '1') {
						pii.setScore(MathUtils.sub(MathUtils.sub(pii.getScore(), scorer.getRegexScore()), scorer.getNoChecksumScore()));
						pii.setPassReg(PassType.FALSE);
					}
				}
				// A letter-containing hit is kept whether or not it was demoted. Since each loop
				// pass adds at most one entry, the output can be shorter than the input but never
				// longer.
				results.add(pii);
			}
		}
		return results;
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

	public boolean isOcrCorrection() {
		return ocrCorrection;
	}

	public void setOcrCorrection(boolean ocrCorrection) {
		this.ocrCorrection = ocrCorrection;
	}

	public boolean isFetchWholeContext() {
		return fetchWholeContext;
	}

	public void setFetchWholeContext(boolean fetchWholeContext) {
		this.fetchWholeContext = fetchWholeContext;
	}

	/**
	 * Builds a new object each call from fixed constants. It reports regex and context support but
	 * neither checksum nor dictionary, matching the search call, which passes no checksum.
	 */
	public JSONObject getInfoJson() {
		JSONObject json = new JSONObject();
		json.put("HasRegexMethod", UniqueHealthIdentificationNumberFinder.HASREGEXMETHOD);
		json.put("HasContextMethod", UniqueHealthIdentificationNumberFinder.HASCONTEXTMETHOD);
		json.put("HasChecksumMethod", UniqueHealthIdentificationNumberFinder.HASCHECKSUMMETHOD);
		json.put("HasDictionary", UniqueHealthIdentificationNumberFinder.HASDICTIONARY);
		return json;
	}
}
