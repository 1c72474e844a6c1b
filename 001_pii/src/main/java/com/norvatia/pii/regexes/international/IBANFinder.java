package com.norvatia.pii.regexes.international;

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

import org.iban4j.IbanFormatException;
import org.iban4j.IbanUtil;
import org.iban4j.InvalidCheckDigitException;
import org.iban4j.UnsupportedCountryException;
import org.json.JSONObject;

/**
 * This class will search for IBAN (International Bank Account Number)
 * IBAN is a standard internationally agreed upon which allows for identifying
 * an account across national borders.
 * An account number is typically up to 34 alphanumeric characters total
 * (with a two-letter ISO 3166-1 alpha-2 country code at the beginning and a two-digit checksum immediately following)
 */
public class IBANFinder implements PIIFinder {

    //regex with the format of IBAN - {country code}{checksum}{code}
    private static final Pattern IBAN = Pattern.compile("\\b[A-Z]{2}\\s?\\d{2}\\s?(?:[ -]?[A-Z0-9]{1,4}){3,8}\\b");

    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = true;
    private static final boolean HASDICTIONARY = false;

    private PIIScorer scorer;
    private String[] data;
    private String content;
    boolean loadFromResource;
    boolean fetchWholeContext;

    private static final Logger LOGGER = Logger.getLogger(IBANFinder.class.getName());

    /**
     * Constructor for IBANFinder.
     *
     * @param content String
     * @param data String[]
     * @param loadFromResource boolean
     * @param fetchWholeContext boolean
     * @param scorer PIIScorer
     */
    public IBANFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
        this.setData(data);
        this.setContent(content);
        this.loadFromResource = loadFromResource;
        this.setFetchWholeContext(fetchWholeContext);
        this.setScorer(scorer);
    }

    /**
     * Method getScorer.
     *
     * @return PIIScorer
     */
    public PIIScorer getScorer() {
        return scorer;
    }

    /**
     * Method setScorer.
     *
     * @param scorer PIIScorer
     */
    public void setScorer(PIIScorer scorer) {

        this.scorer = scorer;
    }

    /**
     * Method getRegexNameFinder.
     *
     * @return RegexNameFinder
     */
    private RegexNameFinder getRegexNameFinder() {

        // The pattern takes two capitals, two check digits, then three to eight blocks of one to
        // four capitals or digits, each optionally led by a space or '-'. For example "XX12 ABCD
        // 1234 5678" matches. Lower-case text never matches. Up to 32 characters may follow the
        // check digits, and the length allowed for each country is left to IbanUtil.
        Pattern[] patterns = new Pattern[]{IBAN};

        return new RegexNameFinder(patterns, "iban");
    }

    /**
     * Method findRegexPII.
     *
     * @return PII
     * @throws PIIException
     */
    @Override
    public PII findRegexPII() throws PIIException {

        final RegexNameFinder finder = getRegexNameFinder();

        // validateChecksum is passed in as the checksum step for the regex candidates.
        PII finalPII = findUsingSpanContextAndChecksum(finder, this.getData(), this.getContent(), getScorer(), true, Optional.of((Function<String, PassType>) this::validateChecksum), true, loadFromResource, this.isFetchWholeContext());

        finalPII.setInfo(this.getInfoJson());

        return finalPII;
    }

    /**
     * Method validateChecksum.
     *
     * @param str String
     * @return PassType
     */
    public PassType validateChecksum(String str) {

        final String con = "Unexpected exception while processing IBAN validation: ";

        try {
            // The spaces and hyphens the pattern allows are removed in one pass, so IbanUtil sees
            // the compact form.
            str = str.replaceAll("[\\p{Punct}\\s]+", "");
            // The pattern already demands capitals, so upper-casing only changes strings handed to
            // this public method directly.
            IbanUtil.validate(str.toUpperCase());
            return PassType.TRUE;
        } catch (InvalidCheckDigitException | IbanFormatException | UnsupportedCountryException ex) {
            // These are the rejections IbanUtil raises for a bad format, an unsupported country or
            // wrong check digits. They mean FALSE, not an error.
            return PassType.FALSE;
        } catch (Exception ex) {
            // Anything else, a null input for instance, is logged at SEVERE and falls through to
            // ERROR.
            LOGGER.log(Level.SEVERE, con + ex.getClass().getSimpleName() + " - " + ex.getMessage(), ex);
        }

        return PassType.ERROR;
    }

    /**
     * Method findPII.
     *
     * @return PII
     * @throws PIIException
     */
    @Override
    public PII findPII() throws PIIException {

        return this.findRegexPII();
    }

    /**
     * Method getData.
     *
     * @return String[]
     */
    public String[] getData() {
        return data;
    }

    /**
     * Method setData.
     *
     * @param data String[]
     */
    public void setData(String[] data) {
        this.data = data;
    }

    /**
     * Method getContent.
     *
     * @return String
     */
    public String getContent() {
        return content;
    }

    /**
     * Method setContent.
     *
     * @param content String
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Method isFetchWholeContext.
     *
     * @return boolean
     */
    public boolean isFetchWholeContext() {
        return fetchWholeContext;
    }

    /**
     * Method setFetchWholeContext.
     *
     * @param fetchWholeContext boolean
     */
    public void setFetchWholeContext(boolean fetchWholeContext) {
        this.fetchWholeContext = fetchWholeContext;
    }

    /**
     * Method getInfoJson.
     *
     * @return JSONObject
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
