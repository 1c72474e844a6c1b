/*
 * Finds nine-digit numbers, optionally followed by a dot, and reports them as a PII result without
 * checksum validation. The constructor stores the inputs. findPII builds a RegexNameFinder and
 * passes it with those inputs to the shared findUsingSpanContextAndChecksum search, then attaches
 * the flags from getInfoJson. Fields are read at search time, so setters affect the next call.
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

//Context Supported
public class IdentityCardNumberFinder implements PIIFinder {
    //Output Parameters
    private static final Pattern ID = Pattern.compile("\\b\\d{9}[.]?\\b");
    /**
     * These flags are used only by getInfoJson and have no effect on how the search runs.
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
     * The ID pattern takes the trailing dot only when a word character follows it, because the
     * final \b needs one. In "no. 123456789. Next", the dot and the space are both non-word
     * characters, so the regex backtracks and the span is "123456789". In "123456789.5" the span
     * is "123456789.".
     */
    private RegexNameFinder getRegexNameFinder() {
        Pattern[] patterns
                = {ID};
        RegexNameFinder nameFinder
                = new RegexNameFinder(
                        patterns,
                        "croatia identity card number");
        return nameFinder;
    }

    @Override
    public PII findRegexPII()  throws PIIException {
        RegexNameFinder nF = getRegexNameFinder();
       
        // As in the other finders without a checksum, this passes false and Optional.empty(), so
        // matches are not validated by a function.
        PII finalPII=findUsingSpanContextAndChecksum(nF, getData(), getContent(),
                scorer,false, Optional.empty(), true,loadFromResource,isFetchWholeContext());
        finalPII.setInfo(getInfoJson());
        return finalPII;
    }

    @Override
    public PII findPII()  throws PIIException {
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
     * Stores its arguments only; no searching happens until findPII.
     */
    public IdentityCardNumberFinder(String content, String data[],boolean loadFromResource,
            boolean fetchWholeContext, PIIScorer scorer) {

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
     * Returns a new JSONObject per call that holds the four capability flags.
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
