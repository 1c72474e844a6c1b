package com.norvatia.pii.regexes.international;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;
import opennlp.tools.util.Span;

import org.json.JSONObject;

/**
 * <p>
 * <code>EmailFinder</code> finds email addresses by regex alone: a local part, @, and a domain
 * whose last label has two or more letters. The form is specific enough to need no context
 * keywords, so a match takes the scorer's mail score.
 * </p>
 */
public class EmailFinder implements PIIFinder {

    private static final Pattern EMAIL = Pattern.compile("\\b[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}\\b");
    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = false;
    private static final boolean HASCHECKSUMMETHOD = false;
    private static final boolean HASDICTIONARY = false;

    private final PIIScorer scorer;
    private final String content;

    /**
     * Constructor, in the form PIIQuery calls for the regex finders; with no context keywords,
     * the tokens and the context flags go unused.
     *
     * @param content text to search
     * @param data the tokens of the text
     * @param loadFromResource context dictionary from the classpath rather than the models directory
     * @param fetchWholeContext context is the whole sentence rather than the words around a keyword
     * @param scorer gives the mail score
     */
    public EmailFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext,
            PIIScorer scorer) {
        this.content = content;
        this.scorer = scorer;
    }

    /**
     * Custom find() method for the Regex conditions of the email address in the content; each
     * match is scored with the scorer's mail score.
     */
    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = new RegexNameFinder(new Pattern[] {EMAIL}, "email");
        Span[] spans = fetchRegexSpanFromText(finder, content);
        PII finalPII = new PII();
        finalPII.setNonDictPII(mapToRegexPIIData(spans, Span.spansToStrings(spans, content), content,
                scorer.getMailScorer(), HASCONTEXTMETHOD, false, HASCHECKSUMMETHOD, Optional.empty(), scorer));
        finder.clearAdaptiveData();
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
