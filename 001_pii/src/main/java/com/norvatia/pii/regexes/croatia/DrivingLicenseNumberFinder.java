/*
 * Finds runs of exactly eight digits in text and reports them as a PII result without checksum
 * validation. The constructor only stores content, data, scorer and two flags. findPII hands
 * these, with a freshly built RegexNameFinder, to the shared findUsingSpanContextAndChecksum
 * search and then attaches the capability flags from getInfoJson. Each search reads the fields
 * when it runs, so setters called between searches change the next result.
 */
package com.norvatia.pii.regexes.croatia;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/*
Driving Licence Number (Cro)
Context Supported
*/
public class DrivingLicenseNumberFinder implements PIIFinder {
    //Output Parameters
    private static final Pattern LICENSE = Pattern.compile("\\b\\d{8}\\b");
    /**
     * These four flags are read only by getInfoJson; findRegexPII passes its own literal arguments
     * and never consults them.
     */
    private static final boolean HASREGEXMETHOD=true;
    private static final boolean HASCONTEXTMETHOD=true;
    private static final boolean HASCHECKSUMMETHOD=false;
    private static final boolean HASDICTIONARY=false;
  
    private PIIScorer scorer;
    private String data[];
    private String content;
    boolean loadFromResource;
    boolean fetchWholeContext;

    public PIIScorer getScorer() {
        return scorer;
    }

    public void setScorer(PIIScorer scorer) {
        this.scorer = scorer;
    }

    /**
     * Builds a new finder over the single LICENSE pattern on every call. Word boundaries on both
     * sides mean "12345678" matches, but no part of "123456789" or "A12345678" does, because no
     * boundary falls inside a run of word characters. The second argument is the type label
     * OpenNLP gives each span it finds.
     */
    private RegexNameFinder getRegexNameFinder() {
        Pattern[] patterns
                = {LICENSE};
        RegexNameFinder nameFinder
                = new RegexNameFinder(
                        patterns,
                        "Crotia Driving License Number");
        return nameFinder;
    }

    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder nF = getRegexNameFinder();
        // Passes false and Optional.empty() where the personal identification number finder passes
        // true and its checksum function, so no per-match validation is supplied here.
        PII finalPII=findUsingSpanContextAndChecksum(nF, getData(), getContent(),
                scorer,false, Optional.empty(), true,loadFromResource,isFetchWholeContext());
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

    /**
     * Stores its arguments only; nothing is checked or searched until findPII runs.
     */
    public DrivingLicenseNumberFinder(String content, String data[],boolean loadFromResource,
            boolean fetchWholeContext, PIIScorer scorer) throws PIIException {
        setFetchWholeContext(fetchWholeContext);
        setData(data);
        setContent(content);
        this.loadFromResource = loadFromResource;
        this.setFetchWholeContext(fetchWholeContext);
        setScorer(scorer);

    }

    public boolean isFetchWholeContext() {
        return fetchWholeContext;
    }

    public void setFetchWholeContext(boolean fetchWholeContext) {
        this.fetchWholeContext = fetchWholeContext;
    }
     /**
      * Builds a new JSONObject on every call, so a caller that edits the returned object does not
      * affect later results.
      */
     public JSONObject getInfoJson(){
        JSONObject info =new JSONObject();
        info.put("HasRegexMethod", HASREGEXMETHOD);
        info.put("HasContextMethod", HASCONTEXTMETHOD);
        info.put("HasChecksumMethod", HASCHECKSUMMETHOD);
        info.put("HasDictionary", HASDICTIONARY);

        return info;
    }
}
