/*
 * Finds 12-, 14- and 16-digit strings in the stored token array and text. Eight patterns go into
 * an OpenNLP RegexNameFinder tagged "indonesia driving license vat". findRegexPII hands that
 * finder, with data, content, scorer and both flags, to the PIIFinder default
 * findUsingSpanContextAndChecksum and then attaches a constant capability JSON; findPII only
 * delegates to it.
 */
package com.norvatia.pii.regexes.indonesia;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class DrivingLicenseNumberFinder implements PIIFinder {

	/**
	 * Twelve digits whose first digit is 1 to 3, e.g. "123456789012"; the \b anchors stop a match
	 * inside a longer digit run, so a 13-digit number is not matched.
	 */
	private static final Pattern LICENSE1=Pattern.compile("\\b[1-3]\\d{11}\\b");
	/**
	 * Twelve digits starting 4 to 9 with a third digit of 0 or 1, e.g. "450123456789"; together
	 * with LICENSE1 this leaves out 12-digit numbers starting with 0.
	 */
	private static final Pattern LICENSE2=Pattern.compile("\\b[4-9]\\d[0-1]\\d{9}\\b");
	/**
	 * LICENSE3 to LICENSE6 match the same 4-4-6 grouping and differ only in the separator (hyphen,
	 * comma, dot, space), e.g. "1234-5678-901234".
	 */
	private static final Pattern LICENSE3=Pattern.compile("\\b\\d{4}[-]\\d{4}[-]\\d{6}\\b");
	private static final Pattern LICENSE4=Pattern.compile("\\b\\d{4}[,]\\d{4}[,]\\d{6}\\b");
	private static final Pattern LICENSE5=Pattern.compile("\\b\\d{4}[.]\\d{4}[.]\\d{6}\\b");
	private static final Pattern LICENSE6=Pattern.compile("\\b\\d{4}[ ]\\d{4}[ ]\\d{6}\\b");
	/**
	 * The unseparated form of the 4-4-6 grouping: any standalone run of exactly 14 digits.
	 */
	private static final Pattern LICENSE7=Pattern.compile("\\b\\d{14}\\b");
	/**
	 * Sixteen digits laid out as 2 digits, one of 0/1/2/3/7, 3 digits, a digit 0 to 7, any digit,
	 * 0 or 1, then 7 digits, e.g. "3271015900001234"; identical to KTPFinder's KTP1, so such a
	 * number is reported by both finders.
	 */
	private static final Pattern LICENSE8=Pattern.compile("\\b\\d{2}[01237]\\d{3}[01234567]\\d[01]\\d{7}[.]?\\b");
	/**
	 * Constant flags reported by getInfoJson; they do not change with the constructor arguments.
	 */
	private static final boolean HASREGEXMETHOD=true;
	private static final boolean HASCONTEXTMETHOD=true;
	private static final boolean HASCHECKSUMMETHOD=false;
	private static final boolean HASDICTIONARY=false;
	
	private PIIScorer scorer;
	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;
	
	/**
	 * Stores the arguments as given without checks, so a null reaches the search unchanged.
	 */
	public DrivingLicenseNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
		this.setData(data);
		this.setContent(content);
		this.loadFromResource=loadFromResource;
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
	 * Builds a new finder for each search from the shared static patterns; every match is tagged
	 * with the given type string.
	 */
	private RegexNameFinder getRegexNameFinder() {
		Pattern[] patterns = { LICENSE1, LICENSE2, LICENSE3, LICENSE4, LICENSE5, LICENSE6, LICENSE7, LICENSE8 };
		return new RegexNameFinder(patterns, "indonesia driving license vat");
	}
	
	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder finder = getRegexNameFinder();
		// Data, content and fetchWholeContext are read here at call time, so setters called after
		// construction affect the next search.
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, false, Optional.empty(), true, loadFromResource, isFetchWholeContext());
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

	public JSONObject getInfoJson() {
		JSONObject json= new JSONObject();
		json.put("HasRegexMethod",HASREGEXMETHOD);
		json.put("HasContextMethod",HASCONTEXTMETHOD);
		json.put("HasChecksumMethod",HASCHECKSUMMETHOD);
		json.put("HasDictionary", HASDICTIONARY);
		return json;
	}

}
