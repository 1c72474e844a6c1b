/*
 * Finds German social-insurance-style numbers with one regular expression and returns them as a
 * PII result that carries method flags. findPII calls findRegexPII. findRegexPII builds a
 * RegexNameFinder and passes it, with the content, data, scorer and two boolean fields, to
 * findUsingSpanContextAndChecksum, which comes from PIIFinder, without a checksum function. The
 * fields are set by the constructor or setters and read only during the search.
 */
package com.norvatia.pii.regexes.germany;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class SocialInsuranceNumberFinder implements PIIFinder {

    /**
     * The pattern is two digits, a value from 00 to 31, a value from 00 to 12, two more digits,
     * one letter, then three digits. Single spaces are allowed after the first two digits and
     * before and after the letter. For example, 12150380M123 and 12 150380 M 123 both match, but
     * 12320380M123 fails because 32 is above 31.
     */
    private static final Pattern SSN = Pattern.compile("\\b\\d{2}[ ]?([0-2]\\d|[3][0-1])([0]\\d|[1][0-2])\\d{2}[ ]?[A-Za-z][ ]?\\d{3}\\b");

    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = false;
    private static final boolean HASDICTIONARY = false;
    private PIIScorer scorer;
    private String[] data;
    private String content;
    boolean loadFromResource;
    boolean fetchWholeContext;

    

    public SocialInsuranceNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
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

    private RegexNameFinder getRegexNameFinder() {
        Pattern[] patterns = { SSN };
        return new RegexNameFinder(patterns, "germany social insurance number");
    }

    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = this.getRegexNameFinder();

        // False and Optional.empty() fill the checksum arguments, so these matches get no
        // validation function.
        PII finalPII = this.findUsingSpanContextAndChecksum(finder, this.getData(), this.getContent(),
        		this.scorer, false,Optional.empty(), true,
				loadFromResource, this.isFetchWholeContext());
        finalPII.setInfo(this.getInfoJson());

        return finalPII;
    }

    @Override
    public PII findPII() throws PIIException {

        return this.findRegexPII();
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
     * Each call builds a new JSONObject from the constant flags.
     */
    public JSONObject getInfoJson() {

        JSONObject json = new JSONObject();

        json.put("HasRegexMethod", HASREGEXMETHOD);
        json.put("HasContextMethod", HASCONTEXTMETHOD);
        json.put("HasChecksumMethod", HASCHECKSUMMETHOD);
        json.put("HasDictionary", HASDICTIONARY);

        return json;
    }

}
