package com.norvatia.pii.regexes.hongkong;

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

public class DrivingLicenseNumberFinder implements PIIFinder {

    /**
     * The four patterns differ only in separator: dot, comma, hyphen, or an optional single space.
     * The trailing lookahead requires a space or end of text after the check character, so
     * "AB.123456.7," with a trailing comma does not match.
     */
    private static final Pattern LICENSE1 = Pattern.compile("\\b(?i)[A-Z]{1,2}[.]\\d{6}[.](?:\\([0-9A-Z]\\)|[0-9A-Z])(?![^ ])");

    private static final Pattern LICENSE2 = Pattern.compile("\\b(?i)[A-Z]{1,2}[,]\\d{6}[,](?:\\([0-9A-Z]\\)|[0-9A-Z])(?![^ ])");

    private static final Pattern LICENSE3 = Pattern.compile("\\b(?i)[A-Z]{1,2}[-]\\d{6}[-](?:\\([0-9A-Z]\\)|[0-9A-Z])(?![^ ])");

    /**
     * Both spaces are optional, so the compact form "AB1234567" matches here as well.
     */
    private static final Pattern LICENSE4 = Pattern.compile("\\b(?i)[A-Z]{1,2}[ ]?\\d{6}[ ]?(?:\\([0-9A-Z]\\)|[0-9A-Z])(?![^ ])");

    private static final boolean HASREGEXMETHOD = true;
    private static final boolean HASCONTEXTMETHOD = true;
    private static final boolean HASCHECKSUMMETHOD = true;
    private static final boolean HASDICTIONARY = false;

    private PIIScorer scorer;

    private static final Logger LOGGER = Logger.getLogger(DrivingLicenseNumberFinder.class.getName());

    private String[] data;
    private String content;
    boolean loadFromResource;
    boolean fetchWholeContext;

    /**
     * Constructor with initial parameters
     *
     * @param content
     * @param data
     * @param loadFromResource
     * @param fetchWholeContext
     */
    public DrivingLicenseNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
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
     * This method returns compiled instance of RegexNameFinder for Hong Kong Driving License Number.
     *
     * @return RegexNameFinder for Hong Kong Driving License Number
     */
    private RegexNameFinder getRegexNameFinder() {
        // All four patterns run together; a spaced and a compact form of one number can each
        // produce a span.
        Pattern[] patterns = {LICENSE1, LICENSE2, LICENSE3, LICENSE4};
        return new RegexNameFinder(patterns, "hongkong driving license vat");
    }

    /**
     * This function finds Hong Kong Driving License Number using Regular Expression
     *
     * @throws PIIException
     * @return PII
     */
    @Override
    public PII findRegexPII() throws PIIException {
        final RegexNameFinder finder = this.getRegexNameFinder();
        // Checksum is enabled and each candidate is passed to validateChecksum, which answers
        // TRUE, FALSE or ERROR.
        final PII finalPII = this.findUsingSpanContextAndChecksum(finder, this.getData(), this.getContent(), this.scorer, true, Optional.of((Function<String, PassType>) this::validateChecksum), true, this.loadFromResource, this.isFetchWholeContext());
        finalPII.setInfo(this.getInfoJson());
        return finalPII;
    }


    /**
     * This function checks the checksum of Hong Kong Driving License Number
     *
     * @param data proposed Hong Kong Driving License Number to be validated
     * @return PassType.TRUE, PassType.FALSE, PassType.ERROR
     */
    private PassType validateChecksum(String data) {
        try {
            // Punctuation and whitespace are stripped first so "AB.123456.(7)" becomes
            // "AB1234567", nine characters, before length decides the prefix size.
            data = data.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");
            String initials = "";
            String series = "";
            char actual = ' ';
            // Any length other than eight is read as a two-letter prefix; a shorter string makes
            // substring throw and the method returns ERROR.
            if (data.length() == 8) {
                /*
                Single-letter prefix: it is weighted as if padded with a
                leading space, whose character value is 36 (36 * 9 = 324).
                 */
                initials = data.substring(0, 1).toUpperCase();
                series = data.substring(1, 7);
                actual = data.charAt(7);
            } else {
                initials = data.substring(0, 2).toUpperCase();
                series = data.substring(2, 8);
                actual = data.charAt(8);
            }
            long sigma = 0;

            if (initials.length() == 2) {
                // Letters are valued as their char code minus 55, so A is 10 and Z is 35. Weights
                // run 9 and 8 over the prefix, then 7 down to 2 over the digits.
                sigma += (initials.charAt(0) - 55) * 9 + (initials.charAt(1) - 55) * 8;
            } else if (initials.length() == 1) {
                sigma += 324 + ((initials.charAt(0) - 55) * 8);
            }

            for (int i = 0; i < 6; i++) {
                // A non-digit here throws NumberFormatException, which is caught below and
                // reported as ERROR rather than FALSE.
                int temp = Integer.parseInt(series.substring(i, i + 1));
                sigma += temp * (7 - i);
            }
            long remainder = 0;
            remainder = sigma % 11;
            String expected = "";

            // Remainder 0 expects "0", remainder 1 expects "A", otherwise 11 minus the remainder.
            // Example: "A123456": 324 + 10*8 = 404, digits add 7+12+15+16+15+12 = 77, sum 481, 481
            // % 11 = 8, so "3" is expected.
            if (remainder == 0) {
                expected = "0";
            } else if (remainder == 1) {
                expected = "A";
            } else {
                expected = String.valueOf((11 - remainder));
            }
            // Comparison ignores case, so a lowercase "a" check character is accepted.
            return expected.equalsIgnoreCase(String.valueOf(actual)) ? PassType.TRUE : PassType.FALSE;
        } catch (Exception e) {
            // Every failure is logged and turned into ERROR, so callers never see an exception
            // from this check.
            LOGGER.log(Level.SEVERE, "Exception while processing checksum validation." + e.getClass().getSimpleName() + " - " + e.getMessage(), e);
        }
        return PassType.ERROR;
    }


    /**
     * This method is a place holder to all other implemented method in the chain of Responsibility Pattern
     *
     * @throws PIIException
     * @return PII
     */
    @Override
    public PII findPII() throws PIIException {
        // Start the Chain of Responsibility with Regex solution for the finder.
        return this.findRegexPII();
    }


    /**
     * Getter method which returns data array
     *
     * @return data array
     */
    public String[] getData() {
        return data;
    }

    /**
     * Internal setter method for the data
     *
     * @param data
     */
    public void setData(String[] data) {
        this.data = data;
    }

    /**
     * Getter method which returns content
     *
     * @return content
     */
    public String getContent() {
        return content;
    }

    /**
     * Internal setter method for the content
     *
     * @param content
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Getter method which returns fetchWholeContext boolean
     *
     * @return fetchWholeContext
     */
    public boolean isFetchWholeContext() {
        return fetchWholeContext;
    }

    /**
     * Internal setter method for the fetchWholeContext boolean
     *
     * @param fetchWholeContext
     */
    public void setFetchWholeContext(boolean fetchWholeContext) {
        this.fetchWholeContext = fetchWholeContext;
    }

    /**
     * Getter method which returns the information of the finder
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
