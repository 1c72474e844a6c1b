package com.norvatia.pii.regexes.malaysia;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/**
 * By default, Malaysia Tax Identification Number(Individual)(TIN) regex finder.
 *
 * <p>
 * The income tax identification number for individuals.
 * <ul>
 * <li>IG: Foreign accounts (held by nationals or non-nationals)</li>
 * <li>C: non-resident withholding tax - individuals</li>
 * <li>CS: non-resident withholding tax - corporates, partnerships and crown
 * bodies</li>
 * <li>D: Domestic accounts - employee individuals</li>
 * <li>E: domestic accounts - non-employee individuals</li>
 * <li>F: Real Estate investment trusts and property investment holding vehicles
 * (FA), resident entities (F) and non-resident entities (FA).</li>
 * <li>P: Private ruling issued for non-IRB administered tax</li>
 * <li>PT: Real Property Gains Tax</li>
 * <li>T: withholding tax(includes commercial transactions like interest
 * payment, royalties, rent, service fee, management fee, etc)</li>
 * <li>TA: Companies, cooperatives, statutory bodies, societies and associations
 * </li>
 * <li>TC: Withholding tax for payment to non-residents who are not citizens in
 * Brunei, Indonesia or Singapore</li>
 * <li>TN: Withholding tax for payment to non-residents who are not citizens and
 * non-residents who are citizens in Brunei, Indonesia or Singapore</li>
 * <li>TR: Withholding tax for payment to non-residents who are citizens in
 * Brunei, Indonesia or Singapore</li>
 * <li>TP: Withholding tax for payment to resident partnerships</li>
 * <li>J: taxpayer number for Petroleum Income Tax</li>
 * <li>LE: Petroleum producing and development company</li>
 * </ul>
 * The format is not fixed. 10-11 digits number can start with one of the
 * above codes. Detection uses conservative regexes for a code followed by one
 * of the following dividers (-, comma, dot, space, none)</p>
 *
 */
public class TaxIdentificationNumberFinder implements PIIFinder {

    /**
     * CS?|D|E|FA?|PT|T[ACNRP]|J|LE
     */
    private static final Pattern TIN1
            = Pattern.compile("\\b(?i)(CS?|D|E|FA?|PT|T[ACNRP]|J|LE)[-]?\\d{10,11}\\b");

    /**
     * CS?|D|E|FA?|PT|T[ACNRP]|J|LE
     */
    private static final Pattern TIN2
            = Pattern.compile("\\b(?i)(CS?|D|E|FA?|PT|T[ACNRP]|J|LE)[,]?\\d{10,11}\\b");

    /**
     * CS?|D|E|FA?|PT|T[ACNRP]|J|LE
     */
    private static final Pattern TIN3
            = Pattern.compile("\\b(?i)(CS?|D|E|FA?|PT|T[ACNRP]|J|LE)[.]?\\d{10,11}\\b");

    /**
     * This is the only pattern that accepts the IG prefix. IG takes 9-11 digits with no divider,
     * e.g. "IG123456789". The other codes here allow a single space, e.g. "TA 1234567890". Each
     * pattern allows only one kind of divider, so "D-1234567890" and "D 1234567890" match but
     * "D-,1234567890" does not. An undivided number such as "D1234567890" matches all four
     * patterns. The (?i) comes after the leading \b, so both upper and lower case codes match.
     */
    private static final Pattern TIN4
            = Pattern.compile("\\b(?i)(IG\\d{9,11}|(CS?|D|E|FA?|PT|T[ACNRP]|J|LE)[ ]?\\d{10,11})\\b");

    /**
     * These flags must stay consistent with the arguments passed in findRegexPII. No checksum
     * validator is supplied.
     */
    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = false;
    private static final boolean HASDICTIONARY = false;
    private PIIScorer scorer;
    private String[] data;
    private String content;
    boolean loadFromResource;
    boolean fetchWholeContext;

    /**
     * The data array is kept by reference, not copied.
     */
    public TaxIdentificationNumberFinder(final String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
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

    /**
     * The four patterns differ only in the divider they allow after the code. Removing one stops
     * matches that use that divider.
     */
    private RegexNameFinder getRegexNameFinder() {
        Pattern[] patterns = new Pattern[]{TIN1, TIN2, TIN3, TIN4};
        return new RegexNameFinder(patterns, "malaysia tax identification number");
    }

    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = getRegexNameFinder();

        // No checksum validation is done here (false flag, empty validator), so matches rely on
        // the regex and on context only.
        PII finalPII = findUsingSpanContextAndChecksum(finder, this.getData(), this.getContent(), scorer, false, Optional.empty(), true, loadFromResource, this.isFetchWholeContext());
        finalPII.setInfo(getInfoJson());
        return finalPII;
    }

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
     * @return the fetchWholeContext
     */
    public boolean isFetchWholeContext() {
        return fetchWholeContext;
    }

    /**
     * @param fetchWholeContext the fetchWholeContext to set
     */
    public void setFetchWholeContext(boolean fetchWholeContext) {
        this.fetchWholeContext = fetchWholeContext;
    }

    public JSONObject getInfoJson() {
        JSONObject info = new JSONObject();
        info.put("HasRegexMethod", HASREGEXMETHOD);
        info.put("HasContextMethod", HASCONTEXTMETHOD);
        info.put("HasChecksumMethod", HASCHECKSUMMETHOD);
        info.put("HasDictionary", HASDICTIONARY);

        return info;
    }
}
