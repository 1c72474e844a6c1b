/*
 * Finds French national identity card numbers by matching 12- and 9-character alphanumeric tokens,
 * then filters the hits, since both patterns also accept ordinary words and plain numbers.
 * findRegexPII runs the inherited span and context routine without a checksum and passes its
 * non-dictionary hits through remWhiteWord. It keeps only the hits that pass the letter and digit
 * tests and writes the survivors back into the same PII object. findPII simply delegates to it.
 */
package com.norvatia.pii.regexes.france;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIData;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/**
 * This class will find List of National IDCard Number in given text by applying
 * regular expressions when instantiated and used along with its calling
 * methods.
 */
public class NationalIDCardNumberFinder implements PIIFinder {
	/**
	 * Twelve letters or digits with an optional trailing dot; on its own it accepts words like
	 * ABCDEFGHIJKL, which the digit test in findRegexPII removes.
	 */
	private static final Pattern CNI = Pattern.compile("\\b[\\dA-Za-z]{12}[.]?\\b");
	/**
	 * Nine letters or digits, e.g. AB1234567; plain numbers like 123456789 and words like
	 * ABCDEFGHI are dropped later by the mixed-character test.
	 */
	private static final Pattern CNI2 = Pattern.compile("\\b[A-Za-z\\d]{9}\\b");
	private static final boolean HASREGEXMETHOD = true, HASCONTEXTMETHOD = true, HASCHECKSUMMETHOD = false,
			HASDICTIONARY = false;

	private PIIScorer scorer;
	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	public NationalIDCardNumberFinder(String content, String[] data, boolean loadFromResource,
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
		Pattern[] patterns = new Pattern[] { CNI, CNI2 };
		return new RegexNameFinder(patterns, "national id card number");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder finder = getRegexNameFinder();
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, false, Optional.empty(),
				true, loadFromResource, isFetchWholeContext());
		// Filtering works on the non-dictionary list only, and setNonDictPII replaces that list
		// wholesale at the end.
		List<PIIData> result = finalPII.getNonDictPII();
		result = remWhiteWord(result);
		List<PIIData> results = new ArrayList<PIIData>();
		for (PIIData pii : result) {
			boolean temp = false;
			String s = pii.getText();
			// 9-character matches are kept only if they mix letters and digits
			if (s.length() == 9) {
				// Letter and digit counts over the chars of the match must both be nonzero, so
				// AB1234567 (2 letters, 7 digits) is kept.
				int x = (int) s.chars().filter(Character::isLetter).count();
				int y = (int) s.chars().filter(Character::isDigit).count();
				if (x != 0 && y != 0) {
					temp = true;
				}
				if (temp) {
					results.add(pii);
				}
			} else {
				// Hits of any length other than 9, such as 12-character CNI matches, are kept only
				// if they contain at least one digit.
				if (s.chars().anyMatch(Character::isDigit)) {
					results.add(pii);
				}
			}
		}
		finalPII.setInfo(getInfoJson());
		// The unfiltered hits are replaced; if nothing survives, the result carries an empty list.
		finalPII.setNonDictPII(results);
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

	public JSONObject getInfoJson() {
		JSONObject json = new JSONObject();
		json.put("HasRegexMethod", HASREGEXMETHOD);
		json.put("HasContextMethod", HASCONTEXTMETHOD);
		json.put("HasChecksumMethod", HASCHECKSUMMETHOD);
		json.put("HasDictionary", HASDICTIONARY);
		return json;
	}
}
