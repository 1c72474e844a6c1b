/*
 * Finds runs of exactly nine digits and reports them as a PII result without checksum validation.
 * The constructor only stores the inputs. findPII builds a RegexNameFinder over one pattern and
 * passes it with content, data, scorer and both flags to the shared
 * findUsingSpanContextAndChecksum search, then attaches the flags from getInfoJson. The same
 * nine-digit text also matches the identity card finder's pattern, so this pattern alone cannot
 * tell the two apart.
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
Passport Number (Cro)
Context Supported
*/
public class PassportNumberFinder implements PIIFinder {
    //Output Parameters
    private static final Pattern PASSPORT = Pattern.compile("\\b\\d{9}\\b");
    /**
     * Only getInfoJson reads these flags; they do not steer the search.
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
     * PASSPORT has no optional trailing dot, unlike the identity card pattern. Word boundaries
     * reject a nine-digit run inside a longer run of digits or letters: "123456789" matches and
     * "1234567890" does not.
     */
    private RegexNameFinder getRegexNameFinder() {
        Pattern[] patterns
                = {PASSPORT};
        RegexNameFinder nameFinder
                = new RegexNameFinder(
                        patterns,
                        "Crotia Passport Number");
        return nameFinder;
    }

    @Override
    public PII findRegexPII()  throws PIIException {
        RegexNameFinder nF = getRegexNameFinder();
        // Passes false and an empty Optional, so no checksum function is applied to the matched
        // spans.
        PII finalPII = findUsingSpanContextAndChecksum(nF, getData(), getContent(),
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
     * Only records its arguments; searching is deferred to findPII.
     */
    public PassportNumberFinder(String content, String data[],boolean loadFromResource,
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
     * Builds a new JSONObject on each call from the constant flags.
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
