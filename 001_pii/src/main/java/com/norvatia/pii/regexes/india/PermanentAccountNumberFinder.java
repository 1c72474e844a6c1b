/*
 * Finds Indian Permanent Account Number candidates in text. It builds an OpenNLP RegexNameFinder
 * and passes it, with the stored data, content, scorer and flags, to the inherited span, context
 * and checksum search. When OCR correction is on, it then re-checks each regex hit character by
 * character against the expected letter and digit layout. The ocrCorrection flag picks the pattern
 * and also turns on the re-check, so the two steps always agree. findPII returns exactly what
 * findRegexPII returns, with the capability flags from getInfoJson attached.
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

public class PermanentAccountNumberFinder implements PIIFinder {

	/**
	 * Matches three letters, then one of C, P, H, F, A, T, B, L, J or G in either case, then one
	 * letter, four digits and a final letter. For example ABCPE1234F matches, while ABCXE1234F
	 * fails at the fourth character.
	 */
	private static final Pattern PAN = Pattern.compile("\\b[A-Za-z]{3}[CPHFATBLJGcphfatbljg][A-Za-z]\\d{4}[A-Za-z]\\b");
	/**
	 * Matches any ten letters or digits between word boundaries. ABCPE12O4F, with a letter O among
	 * the four digits, matches here even though PAN rejects it.
	 */
	private static final Pattern LOOSE = Pattern.compile("\\b[A-Za-z\\d]{10}\\b");
	private String[] data;
	private String content;
	/**
	 * Passed unchanged to the span search. Unlike the other flags it has no setter, so only the
	 * constructor sets it.
	 */
	boolean loadFromResource;
	boolean fetchWholeContext;
	boolean ocrCorrection;
	private PIIScorer scorer;
	/**
	 * These four constants are read only by getInfoJson and do not change how the search runs.
	 */
	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = false;
	private static final boolean HASDICTIONARY = false;
	
	public PermanentAccountNumberFinder(String content, String[] data, boolean loadFromResource, boolean ocrCorrection,
			boolean fetchWholeContext, PIIScorer scorer) throws PIIException {
		super();
		this.data = data;
		setContent(content);
		this.loadFromResource = loadFromResource;
		setOcrCorrection(ocrCorrection);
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
		// Only one pattern is used at a time. With OCR correction, LOOSE catches misread tokens
		// such as a 0 read for an O; otherwise the strict PAN pattern must match.
		Pattern[] patterns = isOcrCorrection() ? new Pattern[] { LOOSE } : new Pattern[] { PAN };
		return new RegexNameFinder(patterns, "India Permanent Account Number");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder finder = getRegexNameFinder();
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, false,
				Optional.empty(), true, loadFromResource, isFetchWholeContext());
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
			// Only hits still marked as passing the regex are re-checked. All other entries skip
			// this block and are copied through untouched.
			if (pii.getPassReg() == PassType.TRUE.toString()) {
				String value = pii.getText().trim();
				// There is one slot per character, so the length must stay at 10 to fit LOOSE and
				// PAN.
				String[] struct = new String[] { "AL", "AL", "AL", "AL", "AL", "NU", "NU", "NU", "NU", "AL" };
				Map<Integer, List<Character>> found = replacePossibleCharacters(struct, value);
				// When the entry under key -1 begins with '1', the hit is demoted. The regex score
				// and then the no-checksum score are taken off, so 0.9 with scores of 0.3 and 0.1
				// becomes 0.5, and the regex flag is set to FALSE.
				if (found.get(-1).get(0) == '1') {
					pii.setScore(MathUtils.sub(MathUtils.sub(pii.getScore(), scorer.getRegexScore()), scorer.getNoChecksumScore()));
					pii.setPassReg(PassType.FALSE);
				}
			}
			// Every input entry is added, demoted or not, so the output keeps the input's size and
			// order.
			results.add(pii);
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
	 * Builds a new object on each call from the constants. Every finder of this class therefore
	 * reports regex and context methods, but no checksum and no dictionary.
	 */
	public JSONObject getInfoJson() {
		JSONObject json = new JSONObject();
		json.put("HasRegexMethod", PermanentAccountNumberFinder.HASREGEXMETHOD);
		json.put("HasContextMethod", PermanentAccountNumberFinder.HASCONTEXTMETHOD);
		json.put("HasChecksumMethod", PermanentAccountNumberFinder.HASCHECKSUMMETHOD);
		json.put("HasDictionary", PermanentAccountNumberFinder.HASDICTIONARY);
		return json;
	}

}
