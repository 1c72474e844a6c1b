/*
 * Finds Indian voter ID numbers in text. It runs a one-pattern RegexNameFinder through the
 * inherited span, context and checksum search, using the stored data, content, scorer and flags.
 * With OCR correction on, it re-checks each passing hit slot by slot against three letters
 * followed by seven digits. The ocrCorrection flag both widens the pattern to LOOSE and enables
 * that re-check. findPII returns findRegexPII's result, which carries the constant flags from
 * getInfoJson.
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

public class VoterIDFinder implements PIIFinder {

	/**
	 * Matches three letters then seven digits. For example ABC1234567 matches, while ABC123456
	 * fails because it has only six digits before the boundary.
	 */
	private static final Pattern VOTERID = Pattern.compile("\\b[A-Za-z]{3}[0-9]{7}\\b");
	/**
	 * Matches any ten letters or digits. ABC12345G7, where a 6 was read as G, matches here but not
	 * VOTERID.
	 */
	private static final Pattern LOOSE = Pattern.compile("\\b[A-Za-z0-9]{10}\\b");
	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = false;
	private static final boolean HASDICTIONARY = false;
	private String[] data;
	private String content;
	/**
	 * Passed unchanged to the span search. Only the constructor sets it, since no setter exists.
	 */
	boolean loadFromResource;
	boolean fetchWholeContext;
	boolean ocrCorrection;
	private PIIScorer scorer;
	
	public VoterIDFinder(String content, String[] data, boolean loadFromResource, boolean ocrCorrection,
			boolean fetchWholeContext,PIIScorer scorer) {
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
		// Only one pattern is used at a time. With OCR correction, LOOSE catches misread tokens;
		// otherwise VOTERID must match exactly.
		Pattern[] patterns = isOcrCorrection() ? new Pattern[] { LOOSE } : new Pattern[] { VOTERID };
		return new RegexNameFinder(patterns, "voterid");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder finder = getRegexNameFinder();
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(),scorer,false,Optional.empty(),true, loadFromResource,isFetchWholeContext() );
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
			// Only hits marked as passing the regex are re-checked. Any other entry falls through
			// and is still added below.
			if (pii.getPassReg() == PassType.TRUE.toString()) {
				String value = pii.getText().trim();
				// There is one slot per character, so the length must stay at 10 to fit LOOSE and
				// VOTERID.
				String[] struct = new String[] { "AL", "AL", "AL", "NU", "NU","NU", "NU", "NU", "NU", "NU" };
				Map<Integer, List<Character>> found = replacePossibleCharacters(struct, value);
				// When the entry under key -1 starts with '1', the regex score and then the
				// no-checksum score are subtracted, e.g. 0.7 minus 0.2 minus 0.1 gives 0.4. The
				// hit is then marked as failing the regex.
				if (found.get(-1).get(0) == '1') {
					pii.setScore(MathUtils.sub(MathUtils.sub(pii.getScore(), scorer.getRegexScore()), scorer.getNoChecksumScore()));
					pii.setPassReg(PassType.FALSE);
				}
			}
			// Each entry is added exactly once, so the result keeps the input's length and order.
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
	 * Returns a fresh object with the same four constant flags every time: regex and context true,
	 * checksum and dictionary false.
	 */
	public JSONObject getInfoJson() {
		JSONObject json = new JSONObject();
		json.put("HasRegexMethod", VoterIDFinder.HASREGEXMETHOD);
		json.put("HasContextMethod", VoterIDFinder.HASCONTEXTMETHOD);
		json.put("HasChecksumMethod", VoterIDFinder.HASCHECKSUMMETHOD);
		json.put("HasDictionary", VoterIDFinder.HASDICTIONARY);
		return json;
	}

}
