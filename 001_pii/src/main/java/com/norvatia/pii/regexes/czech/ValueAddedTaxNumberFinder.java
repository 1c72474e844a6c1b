package com.norvatia.pii.regexes.czech;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.PassType;
import com.norvatia.pii.exceptions.PIIException;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

/**
 * Finds Value Added Tax (VAT) numbers in Czech format.
 * This class implements the {@link PIIFinder} interface and
 * provides methods to find VAT numbers using regular expressions
 * and custom validation logic.
 */
public class ValueAddedTaxNumberFinder implements PIIFinder {

    /**
     * A private static final regular expression patterns for detecting Czech VAT Numbers.
     */
    private static final Pattern VAT1 = Pattern.compile("\\bCZ[ -]?\\d{3}[.]\\d{3}[.]\\d{2,4}\\b", Pattern.CASE_INSENSITIVE);
    /**
     * Each separated form allows one kind of separator only, so "CZ123.456-78" matches none of the
     * patterns. Three, three and two to four digits give 8 to 10 digits, the same range as VAT5.
     * CASE_INSENSITIVE also admits "cz".
     */
    private static final Pattern VAT2 = Pattern.compile("\\bCZ[ -]?\\d{3}[,]\\d{3}[,]\\d{2,4}\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern VAT3 = Pattern.compile("\\bCZ[ -]?\\d{3}[-]\\d{3}[-]\\d{2,4}\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern VAT4 = Pattern.compile("\\bCZ[ -]?\\d{3}[ ]\\d{3}[ ]\\d{2,4}\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern VAT5 = Pattern.compile("\\bCZ[ -]?\\d{8,10}\\b", Pattern.CASE_INSENSITIVE);

    /**
     * These flags are read only by getInfoJson. HASCHECKSUMMETHOD being true matches the validator
     * passed in findRegexPII.
     */
    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = true;
    private static final boolean HASDICTIONARY = false;

    /**
     * A PIIScorer object used for scoring the found Personal Identifiable Information (PII).
     */
    private PIIScorer scorer;

    /**
     *  Logger instance for the ValueAddedTaxNumberFinder class.
     */
    private static final Logger LOGGER = Logger.getLogger(ValueAddedTaxNumberFinder.class.getName());

    /**
     * An array of String objects representing columnar data in which the VAT numbers
     * might be found.
     */
    private String[] data;

    /**
     * A String representing the non-columnar data where the VAT numbers might be found.
     */
    private String content;

    /**
     * A boolean value representing whether the external resource should be loaded or not.
     */
    boolean loadFromResource;

    /**
     * A boolean value representing whether to fetch the whole context or not.
     */
    boolean fetchWholeContext;

    /**
     * Constructor for the ValueAddedTaxNumberFinder class.
     *
     * @param content           The non-columnar content where the VAT numbers might be found.
     * @param data              An array of String objects representing columnar data.
     * @param loadFromResource  A boolean value representing whether the external resource should be loaded or not.
     * @param fetchWholeContext A boolean value representing whether to fetch the whole context or not.
     * @param scorer            A PIIScorer object used for scoring the found PII.
     */
    public ValueAddedTaxNumberFinder(String content, String[] data, boolean loadFromResource, boolean  fetchWholeContext,  PIIScorer scorer) {
        setData(data);
        setContent(content);
        this.loadFromResource = loadFromResource;
        setFetchWholeContext(fetchWholeContext);
        setScorer(scorer);
    }

    /**
     * Getter for the PIIScorer object.
     *
     * @return The PIIScorer object used for scoring the PII.
     */
    public PIIScorer getScorer(){
        return scorer;
    }

    /**
     * Setter for the PIIScorer object.
     *
     * @param scorer The PIIScorer object used for scoring the PII.
     */
    public void setScorer(PIIScorer scorer){
        this.scorer = scorer;
    }

    /**
     * Finds the VAT numbers in the text.
     *
     * @return A RegexNameFinder object, a class provided by OpenNLP library that finds
     * patterns based on regular expressions.
     */
    private RegexNameFinder getRegexNameFinder() {
        Pattern[] p;
        // All five patterns report the same type, so a match does not say which layout it came
        // from.
        p = new Pattern[]{VAT1, VAT2, VAT3, VAT4, VAT5};
        return new RegexNameFinder(p, "czech vat");
    }

    /**
     * Finds the VAT numbers using Regular Expressions. It's the main method for finding
     * the VAT numbers using Regex. This method uses {@link #findUsingSpanContextAndChecksum(RegexNameFinder,
     * String[], String, PIIScorer, boolean, Optional, boolean, boolean, boolean)} method from the
     * {@link PIIFinder} interface.
     *
     * @return A PII object containing the found VAT numbers and their associated data.
     * @throws PIIException If an error occurs during the PII search.
     */
    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = getRegexNameFinder();
        // True with validateChecksum means each match is passed through the checksum below.
        PII finalPII = this.findUsingSpanContextAndChecksum(finder, this.getData(), this.getContent(), this.scorer, true, Optional.of((Function<String, PassType>) this::validateChecksum), true, this.loadFromResource, this.isFetchWholeContext());

        finalPII.setInfo(this.getInfoJson());
        return finalPII;
    }

    /**
     * Validates the checksum of a Czech Value Added Tax Number.
     *
     * @param text The VAT number to validate.
     * @return PassType.TRUE if the VAT number is valid, PassType.FALSE otherwise,
     * PassType.ERROR if it cannot be processed.
     */
    private PassType validateChecksum(String text) {
        text = text.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");
        // Only digits remain, so the CZ prefix and every separator are gone. For example, "CZ
        // 123.456.789" becomes "123456789".
        String cleanVatNumber = text.replaceAll("[^0-9]", "");
        try {
            // With fewer than eight digits, substring throws and the result is ERROR. None of the
            // patterns matches fewer than eight digits.
            int[] baseDigits = cleanVatNumber.substring(0,8).chars().map(c -> c - '0').toArray();

            // A length of 8, 9 or 10 digits decides which branch below runs.
            Integer ninthDigit = cleanVatNumber.length() > 8 ? Character.getNumericValue(cleanVatNumber.charAt(8)) : null;
            Integer tenthDigit = cleanVatNumber.length() > 9 ? Character.getNumericValue(cleanVatNumber.charAt(9)) : null;

            if (ninthDigit == null && tenthDigit == null) {
                // Weights run from 8 down to 2 over the first seven digits, and the check digit is
                // (11 - sum % 11) % 10. For 1234567x the sum is 112 and the next multiple of 11 is
                // 121, so x must be 9. A sum divisible by 11 gives a check digit of 1.
                int sum = IntStream.range(0, 7).map(i -> (8 - i) * baseDigits[i]).sum();
                int nearest11multiple = sum % 11 == 0 ? sum + 11 : (int) Math.ceil(sum / 11.0) * 11;
                int check = (nearest11multiple - sum) % 10;
                return baseDigits[7] == check ? PassType.TRUE:PassType.FALSE;
            } else if (ninthDigit != null && tenthDigit == null) {
                // Only a number starting with 6 carries a check digit; others are birth numbers
                // of nine digits, which have none.
                if (cleanVatNumber.charAt(0) != '6') {
                    return PassType.NONE;
                }
                // The same weights apply to the seven digits after the leading 6. The gap to the
                // next multiple of 11 runs from 1 to 11, so index 0 of checkList is never read.
                // For 61234567x the sum is again 112 and the gap is 9, so checkList gives 0.
                int sum = IntStream.range(0, 7).map(i -> (8 - i) * baseDigits[i + 1]).sum();
                int nearest11multiple = sum % 11 == 0 ? sum + 11 : (int) Math.ceil(sum / 11.0) * 11;
                List<Integer> checkList = Arrays.asList(0, 8, 7, 6, 5, 4, 3, 2, 1, 0, 9, 8);
                int check = checkList.get(nearest11multiple - sum);
                return ninthDigit.equals(check) ?PassType.TRUE:PassType.FALSE;
            } else if (ninthDigit != null && tenthDigit != null) {
                // Ten digits fit in a long, so longValue loses nothing here.
                long num = new BigInteger(cleanVatNumber).longValue();
                // Adds the five two-digit pairs. For 1100000000 that is 11 + 0 + 0 + 0 + 0 = 11,
                // and the number itself is also divisible by 11, so it passes.
                int sum = IntStream.range(0, cleanVatNumber.length() / 2).map(i -> Integer.parseInt(cleanVatNumber.substring(2 * i, 2 * i + 2))).sum();
                // A birth number whose first nine digits leave remainder 10 ends in 0.
                return (num % 11 == 0 && sum % 11 == 0) || (num / 10 % 11 == 10 && num % 10 == 0) ?PassType.TRUE:PassType.FALSE;
            } else {
                return PassType.FALSE;
            }

        }
        catch (Exception e) {
            // Every failure inside the try is logged and mapped to ERROR instead of being thrown.
            LOGGER.log(Level.SEVERE, "Exception while processing checksum validation." + e.getClass().getSimpleName()+ " - " + e.getMessage(), e);
            return PassType.ERROR;
        }
    }

    /**
     * Finds the PII data in the text. This method simply calls the {@link #findRegexPII()}
     * method.
     *
     * @return A PII object containing the found VAT numbers and their associated data.
     * @throws PIIException If an error occurs during the PII search.
     */
    @Override
    public PII findPII() throws PIIException {
        // Gives the same result as findRegexPII, because the regex search is the only search this
        // finder has.
        return this.findRegexPII();
    }

    /**
     * Getter for the columnar data array.
     *
     * @return An array of String objects representing columnar data.
     */
    public String[] getData() {
        return data;
    }

    /**
     * Setter for the columnar data array.
     *
     * @param data An array of String objects representing columnar data.
     */
    public void setData(String[] data) {
        // The caller's array itself is kept, not a copy, so changes the caller makes later show up
        // in the next search.
        this.data = data;
    }

    /**
     * Getter for the non-columnar content.
     *
     * @return The non-columnar content where the VAT numbers might be found.
     */
    public String getContent() {
        return content;
    }

    /**
     * Setter for the non-columnar content.
     *
     * @param content The non-columnar content where the VAT numbers might be found.
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Getter for the fetchWholeContext property.
     *
     * @return A boolean value representing whether to fetch the whole context or not.
     */
    public boolean isFetchWholeContext() {
        return fetchWholeContext;
    }

    /**
     * Setter for the fetchWholeContext property.
     *
     * @param fetchWholeContext A boolean value representing whether to fetch the whole context or not.
     */
    public void setFetchWholeContext(boolean fetchWholeContext) {
        this.fetchWholeContext = fetchWholeContext;
    }

    /**
     * Generates a JSONObject containing information about the finder's methods and capabilities.
     *
     * @return A JSONObject containing the finder's information.
     */
    public JSONObject getInfoJson() {
        // A new object is built on each call, so a caller may change it without affecting later
        // results.
        JSONObject infoJson = new JSONObject();
        infoJson.put("HasRegexMethod", HASREGEXMETHOD);
        infoJson.put("HasContextMethod", HASCONTEXTMETHOD);
        infoJson.put("HasChecksumMethod", HASCHECKSUMMETHOD);
        infoJson.put("HasDictionary", HASDICTIONARY);
        return infoJson;
    }
}
