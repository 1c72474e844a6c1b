/*
 * Finds German VAT-style numbers with one regular expression and checks each candidate with a
 * check-digit routine. findPII calls findRegexPII. findRegexPII passes the RegexNameFinder, the
 * data, content, scorer and boolean fields, true, and validateChecksum as a Function to
 * findUsingSpanContextAndChecksum from PIIFinder. validateChecksum returns TRUE, FALSE or ERROR
 * for each candidate. All inputs come from fields, which must be set before the search.
 */
package com.norvatia.pii.regexes.germany;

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

public class ValueAddedTaxNumberFinder implements PIIFinder {

    /**
     * DE in any letter case, an optional space or hyphen, then nine digits in groups of three,
     * each group optionally followed by one space or comma. For example, DE123456788, de 123 456
     * 788 and DE-123,456,788 all match.
     */
    private static final Pattern VAT = Pattern.compile("\\b[Dd][Ee][ -]?(\\d{3}[ ,]?){2}\\d{3}\\b");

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

    

    public ValueAddedTaxNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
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
    
    private RegexNameFinder getRegexNameFinder() {
        Pattern[] patterns = { VAT };
        return new RegexNameFinder(patterns, "german value added tax");
    }

    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = this.getRegexNameFinder();

        // Passing true and the validator makes this one of the two finders shown here that supply
        // a checksum function.
        PII finalPII = this.findUsingSpanContextAndChecksum(finder, this.getData(), this.getContent(),
        		this.scorer,true, Optional.of((Function<String, PassType>) this::validateChecksum), true,
				loadFromResource, this.isFetchWholeContext());

        finalPII.setInfo(this.getInfoJson());

        return finalPII;
    }

    /**
     * Strips separators, drops the two-character prefix, chains a mod-10 and mod-11 product over
     * eight digits, and compares the resulting check digit with the ninth digit.
     */
    public PassType validateChecksum(final String text) {
		String text1 = text;
		try {
			// Punctuation removal deletes the hyphen and comma separators the pattern allows, and
			// substring(2) then drops the DE prefix. That prefix must still be present, or a digit
			// would be lost.
			text1 = text1.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");
			text1 = text1.substring(2);
			int product = 10;
			int sum = 0;
			int checkdigit = 0;
			// The product starts at 10, and a sum of 0 becomes 10 before doubling. For DE123456788
			// the products run 2, 8, 2, 1, 1, 3, 9, 3.
			for (int i = 0; i < 8; i++) {
				sum = (Character.getNumericValue(text1.charAt(i)) + product) % 10;
				if (sum == 0) {
					sum = 10;
				}
				product = (2 * sum) % 11;
			}
			// A product of 1 gives 10, which is mapped to check digit 0, and a product of 10
			// gives 1. For example, a product of 4 gives 7.
			checkdigit = ((11 - product == 10) ? 0 : (11 - product));
			// In that example the check digit is 11-3, which is 8; it equals the ninth digit, so
			// the result is TRUE. A string with fewer than nine digits after the prefix throws and
			// yields ERROR, and characters after the ninth are ignored.
			return (checkdigit == Character.getNumericValue(text1.charAt(8))) ? PassType.TRUE : PassType.FALSE;
		} catch (Exception e) {

			// Errors are logged and mapped to ERROR, so one bad candidate does not abort the
			// search.
			LOGGER.log(Level.SEVERE, "Exception while processing checksum validation." + e.getClass().getSimpleName()
					+ " - " + e.getMessage(), e);
			return PassType.ERROR;
		}
	}

    @Override
    public PII findPII() throws PIIException {

        return this.findRegexPII();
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

    public boolean isFetchWholeContext() {
        return fetchWholeContext;
    }

    public void setFetchWholeContext(boolean fetchWholeContext) {
        this.fetchWholeContext = fetchWholeContext;
    }

    /**
     * Returns a new JSONObject built from the four constant flags, which findRegexPII attaches to
     * the result.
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
