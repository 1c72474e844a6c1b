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
 * A Hungary personal identification number finder that matches format, context and weighted modulo-11 checksum
 *
 */
public class PersonalIdentificationNumberFinder implements PIIFinder {

    /**
     * One digit, optional hyphen, two digits, month 01 to 12, day 01 to 31, optional space or
     * hyphen, four digits: eleven digits in all, as in "1-850612-1234". Day 31 is accepted for any
     * month.
     */
    private static final Pattern ID_NUMBER = Pattern.compile("\\b\\d[-]?\\d{2}(0[1-9]|1[0-2])(0[1-9]|1[0-9]|2[0-9]|31|30)[ -]?\\d{4}\\b");
    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = true;
    private static final boolean HASDICTIONARY = false;
    private static final Logger LOGGER = Logger.getLogger(PersonalIdentificationNumberFinder.class.getName());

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
    public PersonalIdentificationNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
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
        final Pattern patterns[] = {ID_NUMBER};
        return new RegexNameFinder(patterns, "hungary personal identification number");
    }

    /**
     * Passes validateChecksum as the checksum function, which is why HASCHECKSUMMETHOD is true.
     */
    @Override
    public PII findRegexPII() throws PIIException{
        RegexNameFinder finder = getRegexNameFinder();
        final PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, true, Optional.of((Function<String, PassType>) this::validateChecksum), true, loadFromResource, this.isFetchWholeContext());
        finalPII.setInfo(getInfoJson());
        return finalPII;
    }

    /**
     * Validate the retrieved PII using the weighted modulo-11 check digit rule.
     *
     * @param text PII numberto validate
     * @return indicating isValid, isInvalid or unableToValidate.
     */
    public PassType validateChecksum(String text) {
        try {
            // Remove punctuation and spaces so that the number becomes valid
            text = text.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");

            // The last of the remaining digits is the weighted modulo-11 check digit over the ten
            // digits before it; weights run 1..10 before 1997-01-01 births and 10..1 after.
            int first = text.charAt(0) - '0';
            int year = Integer.parseInt(text.substring(1, 3));
            boolean descending = first == 5 || first == 6 || ((first == 1 || first == 2 || first == 7 || first == 8) && year >= 97);
            int sum = 0;
            for (int i = 0; i < 10; i++) {
                int weight = descending ? 10 - i : i + 1;
                sum += (text.charAt(i) - '0') * weight;
            }
            int check = sum % 11;
            if (check != 10 && check == text.charAt(10) - '0') {
                return PassType.TRUE;
            }
            else {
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
