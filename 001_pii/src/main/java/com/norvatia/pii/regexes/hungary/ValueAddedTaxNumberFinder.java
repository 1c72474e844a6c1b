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
 * A Value Added Tax (VAT) identification number finder that matches format, context and checksum
 *
 */
public class ValueAddedTaxNumberFinder implements PIIFinder {

    /**
     * "HU", an optional space or hyphen, four digits, an optional one-character separator from
     * dot, comma, hyphen or space, then four digits; case-insensitive, so "hu12345676" matches.
     */
    private static final Pattern VAT  = Pattern.compile("\\bHU[ -]?\\d{4}([.,\\- ]?)\\d{4}\\b", Pattern.CASE_INSENSITIVE);
    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = true;
    private static final boolean HASDICTIONARY = false;
    private static final Logger LOGGER = Logger.getLogger(ValueAddedTaxNumberFinder.class.getName());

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
    public ValueAddedTaxNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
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
        final Pattern patterns[] = {VAT};
        return new RegexNameFinder(patterns, "hungary vat");
    }

    @Override
    public PII findRegexPII() throws PIIException{
        RegexNameFinder finder = getRegexNameFinder();
        // Passes validateChecksum as the checksum function, matching HASCHECKSUMMETHOD true.
        final PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, true, Optional.of((Function<String, PassType>) this::validateChecksum), true, loadFromResource, this.isFetchWholeContext());
        finalPII.setInfo(getInfoJson());
        return finalPII;
    }

    /**
     * To validate using the vat algorithm
     * @param text to validate
     * @return TRUE, FALSE or ERROR as a PassType
     */
    private PassType validateChecksum(String text) {

        // Remove punctuation and spaces so that the number becomes valid
        text = text.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");

        // Dropping every non-digit removes the "HU" prefix, leaving the eight digits the checksum
        // reads.
        final String sanitized = text.replaceAll("[^0-9]", "");
        try {
            final int [] digits = (sanitized).chars().map(c -> c - '0').toArray();

            // The first seven digits are weighted 9, 7, 3, 1, 9, 7, 3. For "HU12345676":
            // 9+14+9+4+45+42+21 = 144.
            final int reminder = ((9 * digits[0] + 7 * digits[1] + 3 * digits[2] + 1 * digits[3] + 9 * digits[4] + 7 * digits[5] + 3 * digits[6]));
            // The check digit brings the sum up to the next multiple of ten: 144 % 10 = 4, so chk
            // = 6, and a sum ending in 0 gives 0.
            final int chk = reminder % 10 == 0 ? 0 : 10 - (reminder % 10);

            // Fewer than eight digits makes the index throw, which the catch turns into ERROR.
            if((digits[7]) == chk){
                return PassType.TRUE;
            }else {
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
