package com.norvatia.pii.regexes.international;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/**
 * <p>
 * <code>IPFinder</code> finds IP addresses by regex and context keywords: IPv4 in dotted decimal
 * (each part 0 to 255) and IPv6 in its full or :: shortened hexadecimal form.
 * </p>
 */
public class IPFinder implements PIIFinder {

    private static final Pattern IPV4 = Pattern.compile("\\b((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\b");
    private static final String H = "[0-9A-Fa-f]{1,4}";
    /**
     * Eight groups, or fewer with :: standing for the groups left out once; not preceded or
     * followed by another hexadecimal digit or colon.
     */
    private static final Pattern IPV6 = Pattern.compile("(?<![0-9A-Fa-f:])((" + H + ":){7}" + H + "|(" + H + ":){1,7}:|(" + H + ":){1,6}:" + H
            + "|(" + H + ":){1,5}(:" + H + "){1,2}|(" + H + ":){1,4}(:" + H + "){1,3}|(" + H + ":){1,3}(:" + H + "){1,4}|(" + H + ":){1,2}(:" + H + "){1,5}|"
            + H + ":(:" + H + "){1,6}|:(:" + H + "){1,7})(?![0-9A-Fa-f:])");
    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = false;
    private static final boolean HASDICTIONARY = false;

    private final PIIScorer scorer;
    private final String[] data;
    private final String content;
    private final boolean loadFromResource;
    private final boolean fetchWholeContext;

    /**
     * Constructor
     *
     * @param content text to search
     * @param data the tokens of the text, for the context keywords
     * @param loadFromResource context dictionary from the classpath rather than the models directory
     * @param fetchWholeContext context is the whole sentence rather than the words around a keyword
     * @param scorer scores of the regex, checksum and context passes
     */
    public IPFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext,
            PIIScorer scorer) {
        this.content = content;
        this.data = data;
        this.loadFromResource = loadFromResource;
        this.fetchWholeContext = fetchWholeContext;
        this.scorer = scorer;
    }

    /**
     * Custom find() method for Regex conditions and Context of the ip address in the content.
     */
    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = new RegexNameFinder(new Pattern[] {IPV4, IPV6}, "ip address");
        PII finalPII = findUsingSpanContextAndChecksum(finder, data, content, scorer, HASCHECKSUMMETHOD,
                Optional.empty(), HASCONTEXTMETHOD, loadFromResource, fetchWholeContext);
        finalPII.setInfo(getInfoJson());
        return finalPII;
    }

    @Override
    public PII findPII() throws PIIException {
        return findRegexPII();
    }

    /**
     * Generates Information about the Name Finder in JSONObject and returns
     *
     * @return info Information about the PII
     */
    public JSONObject getInfoJson() {
        JSONObject info = new JSONObject();
        info.put("HasRegexMethod", HASREGEXMETHOD);
        info.put("HasContextMethod", HASCONTEXTMETHOD);
        info.put("HasChecksumMethod", HASCHECKSUMMETHOD);
        info.put("HasDictionary", HASDICTIONARY);
        return info;
    }

}
