/*
 * Detects Swedish VAT numbers: the prefix SE in any letter case, an optional space or hyphen, then
 * twelve digits, either unbroken or in three groups of four. findPII delegates to findRegexPII,
 * which loads all five static patterns into one OpenNLP RegexNameFinder. It passes that finder
 * with the stored content, word array and scorer to the interface's
 * findUsingSpanContextAndChecksum without a checksum function, then sets the flags from
 * getInfoJson on the result.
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

/**
 * Finds VAT numbers within the given content.
 *
 */
public class ValueAddedTaxNumberFinder implements PIIFinder {
	/**
	 * VAT1 to VAT4 each allow a single separator kind between the groups (dot, comma, hyphen or
	 * space). So "SE 1234.5678.9012" matches VAT1, while a mixed "SE 1234.5678-9012" matches none
	 * of the five patterns.
	 */
	private static final Pattern VAT1 = Pattern.compile("\\bSE[ -]?(\\d{4}[.]){2}\\d{4}\\b", Pattern.CASE_INSENSITIVE);
	private static final Pattern VAT2 = Pattern.compile("\\bSE[ -]?(\\d{4}[,]){2}\\d{4}\\b", Pattern.CASE_INSENSITIVE);
	private static final Pattern VAT3 = Pattern.compile("\\bSE[ -]?(\\d{4}[-]){2}\\d{4}\\b", Pattern.CASE_INSENSITIVE);
	private static final Pattern VAT4 = Pattern.compile("\\bSE[ -]?(\\d{4}[ ]){2}\\d{4}\\b", Pattern.CASE_INSENSITIVE);
	/**
	 * Covers the unbroken form, e.g. "se556677889901"; CASE_INSENSITIVE lets the prefix be written
	 * in lowercase.
	 */
	private static final Pattern VAT5 = Pattern.compile("\\bSE[ -]?\\d{12}\\b", Pattern.CASE_INSENSITIVE);
	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = false;
	private static final boolean HASDICTIONARY = false;

	private PIIScorer scorer;
	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	/**
	 * Constructor that takes 5 arguments to find VAT number.
	 * 
	 * @param content                - inputed content
	 * @param data                   - words
	 * @param loadFromResource       - loading properties-file
	 * @param fetchWholeContext      - accessing whole content
	 * @param scorer                 - accessing getTotalScore
	 */
	public ValueAddedTaxNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext,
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
		Pattern pattern[] = { VAT1, VAT2, VAT3, VAT4, VAT5 };
		return new RegexNameFinder(pattern, "sweden vat");
	}

	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder regexNameFinder = getRegexNameFinder();
		// The false flag and empty Optional agree with HASCHECKSUMMETHOD being false.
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
	 * The flags are rebuilt on each call and attached to every result of findRegexPII.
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
