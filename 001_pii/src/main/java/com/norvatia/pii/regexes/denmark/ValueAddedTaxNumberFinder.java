/*
 * Finds Danish VAT numbers of the form DK plus eight digits and checks them with a weighted mod 11
 * sum. findRegexPII pairs a one-pattern RegexNameFinder with validateChecksum and passes both,
 * with the stored content, data, scorer and flags, to the inherited
 * findUsingSpanContextAndChecksum. It then attaches the getInfoJson capability flags. Unlike the
 * other finders, the constructor declares no checked exception.
 */
package com.norvatia.pii.regexes.denmark;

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
	 * CASE_INSENSITIVE lets "dk" match. An optional space or dash may follow the prefix, and one
	 * of ".", ",", "-" or space may split the digits: "DK 1111-1114" and "dk11111114" both match.
	 */
	private static final Pattern VAT = Pattern.compile("\\bDK[ -]?\\d{4}([.,\\- ]?)\\d{4}\\b", Pattern.CASE_INSENSITIVE);

	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	/**
	 * The checksum flag is true, consistent with the Optional.of(validateChecksum) passed below.
	 */
	private static final boolean HASCHECKSUMMETHOD = true;
	private static final boolean HASDICTIONARY = false;

	private PIIScorer scorer;
	private static final Logger LOGGER = Logger.getLogger(ValueAddedTaxNumberFinder.class.getName());

	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	public ValueAddedTaxNumberFinder(String content,
            String[] data,
            boolean loadFromResource,
            boolean fetchWholeContext,
            PIIScorer scorer) {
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
		Pattern[] patterns;
		patterns = new Pattern[] { VAT };
		return new RegexNameFinder(patterns, "denmark vat");
    }
    
    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = getRegexNameFinder();
        // validateChecksum receives the matched text, including the DK prefix, which it strips
        // itself.
        PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, true,
        		Optional.of((Function<String, PassType>) this::validateChecksum), 
        		true, loadFromResource, isFetchWholeContext());
        finalPII.setInfo(getInfoJson());
		return finalPII;
	}

	// Weighted mod 11 checksum over the eight digits
	private PassType validateChecksum(String vat) {
		// These replacements run before the try, so an exception thrown here would not be turned
		// into ERROR.
		vat = vat.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");
		// Removing every non-digit also drops the letters of the DK prefix, leaving only the eight
		// digits.
		vat = vat.replaceAll("[^0-9]", "");  
		int sum = 0;
		
		try {
			// Example: for "11111114" the sum is 2+7+6+5+4+3+2 = 29, plus 4×1 = 33. Since 33 % 11
			// == 0, the result is TRUE. Changing the last digit to 5 gives 34 and FALSE.
			int[] weights = { 2, 7, 6, 5, 4, 3, 2, 1};
			// The loop reads exactly eight characters. A shorter digit string makes charAt throw,
			// which is caught and returned as ERROR, and any digits beyond eight are ignored.
			for (int i = 0; i < 8; i++) {
				sum += weights[i] * Character.getNumericValue(vat.charAt(i));
			}
			if (sum % 11 == 0) {
				return PassType.TRUE;
			} else {
				return PassType.FALSE;
			}
		} catch (Exception e) {
			// The failure is logged at SEVERE with its type and message, and ERROR is returned
			// instead of propagating.
			LOGGER.log(Level.SEVERE, "Exception while processing checksum validation." + e.getClass().getSimpleName() 
					+ " - " + e.getMessage(), e);
			return PassType.ERROR;
		}
	}

    @Override
    public PII findPII() throws PIIException {
        // Detection, checksum and info tagging all happen in findRegexPII.
        return findRegexPII();
    }

    // Getters and Setters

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

	public JSONObject getInfoJson() {
		JSONObject json = new JSONObject();
		json.put("HasRegexMethod", HASREGEXMETHOD);
		json.put("HasContextMethod", HASCONTEXTMETHOD);
		json.put("HasChecksumMethod", HASCHECKSUMMETHOD);
		json.put("HasDictionary", HASDICTIONARY);
		return json;
	}
}
