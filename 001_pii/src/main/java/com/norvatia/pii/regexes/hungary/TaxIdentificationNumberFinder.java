package com.norvatia.pii.regexes.hungary;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.PassType;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/**
 * A tax identification number finder that matches format, context and tax algorithm.
 *
 */
public class TaxIdentificationNumberFinder implements PIIFinder {

    /**
     * Ten digits starting with 8, word-bounded; no separators are allowed by the pattern.
     */
    private static final Pattern TAX  = Pattern.compile("\\b8\\d{9}\\b");
    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = true;
    private static final boolean HASDICTIONARY = false;
    private static final Logger LOGGER = Logger.getLogger(TaxIdentificationNumberFinder.class.getName());

    private PIIScorer scorer;
    private String[] data;
    private String content;
    boolean loadFromResource;
    boolean fetchWholeContext;

    /**
     * Constructor.
     *
     * @param content
     * @param data
     * @param loadFromResource
     * @param fetchWholeContext
     * @param scorer PIIScorer
     */
    public TaxIdentificationNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
        setData(data);
        setContent(content);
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
        final Pattern patterns[] = {TAX};
        return new RegexNameFinder(patterns, "hungary tax identification number");
    }

    @Override
    public PII findRegexPII() throws PIIException{
        final RegexNameFinder finder = getRegexNameFinder();
        // Passes validateChecksum as the checksum function, matching HASCHECKSUMMETHOD true.
        final PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, true, Optional.of((Function<String, PassType>) this::validateChecksum), true, loadFromResource, this.isFetchWholeContext());
        finalPII.setInfo(getInfoJson());
        return finalPII;
    }

    /**
     * validate the checksum
     *
     * @param text for checksum validation
     * @return
     */
    private PassType validateChecksum(String text) {

        try {
            // Remove punctuation and spaces so that the number becomes valid
            text = text.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");

            // The tenth digit is the check digit; text shorter than ten characters throws here and
            // ends as ERROR.
            final int checkDig = Integer.parseInt(String.valueOf(text.charAt(9)));
            int checkSum = 0;

            // The first nine digits are weighted 1 to 9. For "8123456789":
            // 8*1+1*2+2*3+3*4+4*5+5*6+6*7+7*8+8*9 = 248, and 248 % 11 = 6, which differs from the
            // check digit 9, so FALSE.
            for(int ind = 0; ind < text.length()-1; ind++) {
                checkSum+=Integer.parseInt(String.valueOf(text.charAt(ind))) * (ind+1);
            }
            // A remainder of 10 can never equal a single digit, so such numbers always return
            // FALSE.
            checkSum %= 11;

            if(checkSum == checkDig) {
                return PassType.TRUE;
            } else {
                return PassType.FALSE;
            }
        }catch(Exception e) {
            LOGGER.log(Level.SEVERE, "Exception while processing checksum validation." + e.getClass().getSimpleName() + " - " + e.getMessage(), e);
            return PassType.ERROR;
        }
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public PII findPII() throws PIIException {
        return findRegexPII();
    }

    /**
     * @return the data
     */
    public String[] getData() {
        return data;
    }

    /**
     * @param data the data to set
     */
    public void setData(String[] data) {
        this.data = data;
    }

    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * @param content the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Indicates whether context should be fetched from the full document or not
     *
     * @return
     */
    public boolean isFetchWholeContext() {
        return fetchWholeContext;
    }

    /**
     * Sets the property for using whole context
     *
     * @param fetchWholeContext
     */
    public void setFetchWholeContext(boolean fetchWholeContext) {
        this.fetchWholeContext = fetchWholeContext;
    }

    /**
     * Describes which detection methods this finder uses.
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
