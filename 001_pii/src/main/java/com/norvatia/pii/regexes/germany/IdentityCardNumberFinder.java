/*
 * Finds German identity-card-style numbers using two regular expressions in one RegexNameFinder,
 * then filters the non-dictionary matches before returning them. findPII delegates to
 * findRegexPII. findRegexPII runs findUsingSpanContextAndChecksum, which comes from PIIFinder,
 * with the fields for data, content, scorer and the two boolean options, and with no checksum
 * function. It then passes the non-dictionary list through remWhiteWord, which also comes from
 * PIIFinder, and stores the returned list back. The fields must be set before the search runs.
 */
package com.norvatia.pii.regexes.germany;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIData;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class IdentityCardNumberFinder implements PIIFinder {

    /**
     * Case-insensitive, nine to eleven characters. It needs one of ten listed letters, then eight
     * characters from the second letter set or digits, then an optional digit and an optional D.
     * For example, M2P4R6T8V has nine characters and M2P4R6T8V1D has eleven.
     */
    private static final Pattern ID1 = Pattern.compile("\\b[LMNPRTVWXY]{1}[CFGHJKLMNPRTVWXY\\d]{8}\\d?[D]?\\b",
            Pattern.CASE_INSENSITIVE);
    /**
     * Any run of exactly ten digits between word boundaries also matches, such as 1234567890.
     */
    private static final Pattern ID2 = Pattern.compile("\\b\\d{10}\\b");

    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = false;
    private static final boolean HASDICTIONARY = false;
    private PIIScorer scorer;
    private String[] data;
    private String content;
    boolean loadFromResource;
    boolean fetchWholeContext;

    

    public IdentityCardNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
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
        // Both patterns feed one finder, so matches from either carry the same label.
        Pattern[] patterns = { ID1, ID2 };
        return new RegexNameFinder(patterns, "germany id card number");
    }

    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = this.getRegexNameFinder();

        PII finalPII = this.findUsingSpanContextAndChecksum(finder, this.getData(), this.getContent(),
        		this.scorer,false, Optional.empty(), true,
				loadFromResource, this.isFetchWholeContext());        
        // The list returned by remWhiteWord replaces the original non-dictionary list in finalPII.
        // The info JSON is set on the same object.
        List<PIIData> result = finalPII.getNonDictPII();
        result = this.remWhiteWord(result);
        
        finalPII.setInfo(this.getInfoJson());
        finalPII.setNonDictPII(result);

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

    public JSONObject getInfoJson() {

        JSONObject json = new JSONObject();

        json.put("HasRegexMethod", HASREGEXMETHOD);
        json.put("HasContextMethod", HASCONTEXTMETHOD);
        json.put("HasChecksumMethod", HASCHECKSUMMETHOD);
        json.put("HasDictionary", HASDICTIONARY);

        return json;
    }

}
