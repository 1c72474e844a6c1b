/*
 * Finds tokens shaped like a German driving licence number using one regular expression, and
 * returns them as a PII result that carries a small JSON object of method flags. findPII forwards
 * to findRegexPII. findRegexPII wraps the pattern in a RegexNameFinder and passes it to
 * findUsingSpanContextAndChecksum, which this class gets from PIIFinder, together with the
 * content, data array, scorer and two boolean options held in fields. No checksum validator is
 * given. The fields are read only when the search runs, so the constructor or setters must fill
 * them before findPII is called.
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

public class DriverLicenseNumberFinder implements PIIFinder {

    /**
     * Eleven characters between word boundaries: a letter or digit, two digits, six letters or
     * digits, one digit, then a letter or digit. For example A12BCDEF345 matches, while
     * A12BCDEFGH5 fails because its tenth character is a letter.
     */
    private static final Pattern LICENSE = Pattern.compile("\\b[0-9a-zA-Z][0-9]{2}[0-9a-zA-Z]{6}[0-9][0-9A-Za-z]\\b");

    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = false;
    private static final boolean HASDICTIONARY = false;
    private PIIScorer scorer;
    private String[] data;
    private String content;
    boolean loadFromResource;
    boolean fetchWholeContext;

    

    public DriverLicenseNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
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
        Pattern[] patterns = { LICENSE };
        return new RegexNameFinder(patterns, "germany driving license");
    }

    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = this.getRegexNameFinder();

        // False and Optional.empty() fill the checksum arguments, so no validator is supplied for
        // these matches; the two boolean fields are passed through unchanged.
        PII finalPII = this.findUsingSpanContextAndChecksum(finder, this.getData(), this.getContent(),
        		this.scorer,false, Optional.empty(), true,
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
     * Builds a new JSONObject on every call from the four constant flags; findRegexPII attaches it
     * to the result after the search.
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
