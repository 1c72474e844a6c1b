/*
 * Finds Danish personal identification numbers written as six digits, a dash and four digits, and
 * validates each candidate with a weighted mod 11 sum. findPII delegates to findRegexPII, which
 * passes the one-pattern RegexNameFinder and validateChecksum, as a Function to PassType, to the
 * inherited findUsingSpanContextAndChecksum. validateChecksum reports TRUE, FALSE or ERROR rather
 * than throwing. The finished PII is tagged with the getInfoJson flags.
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

public class PersonalIdentificationNumberFinder implements PIIFinder {

	// six digits, a dash, four digits, optionally followed by a period
	private static final Pattern ID = Pattern
            .compile("\\b\\d{6}-\\d{4}[.]?\\b");

    /**
     * Unlike the licence and passport finders, HASCHECKSUMMETHOD is true here, matching the
     * Optional.of(validateChecksum) argument.
     */
    private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = true;
	private static final boolean HASDICTIONARY = false;

	private PIIScorer scorer;
	private static final Logger LOGGER = Logger.getLogger(PersonalIdentificationNumberFinder.class.getName());

	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	public PersonalIdentificationNumberFinder(String content,
            String[] data,
            boolean loadFromResource,
            boolean fetchWholeContext,
            PIIScorer scorer) throws PIIException {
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
		patterns = new Pattern[] { ID };
		return new RegexNameFinder(patterns, "denmark personal id numner");
    }
    
    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = getRegexNameFinder();
        // The cast to Function<String, PassType> gives the method reference a concrete type for
        // Optional.of.
        PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, true,
        		Optional.of((Function<String, PassType>) this::validateChecksum), 
        		true, loadFromResource, isFetchWholeContext());
        finalPII.setInfo(getInfoJson());
        return finalPII;
	}
	
	// weighted mod 11 checksum over the ten digits
	private PassType validateChecksum(String pnr) {
		try {
			// strip out punctuation and whitespace
			pnr = pnr.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");
			// There are ten weights, one per digit. A cleaned string longer than ten characters
			// would index past this array and end in ERROR.
			int[] m = { 4, 3, 2, 7, 6, 5, 4, 3, 2, 1 }; 
			int digit[] = new int[pnr.length()];
			int sum = 0;
			
			// Example: for "1111111118" the weighted products are 4+3+2+7+6+5+4+3+2 = 36, plus 8×1
			// = 44. Since 44 % 11 == 0, the result is TRUE.
			for (int i = 0; i < digit.length; i++) {
				// Any character left that is not a digit makes parseInt throw, which the catch
				// turns into ERROR.
				digit[i] = Integer.parseInt(String.valueOf(pnr.charAt(i)));
				sum += digit[i]*m[i];
			}

			if (sum % 11 == 0) {
				return PassType.TRUE;
			} else {
				return PassType.FALSE;
			}
		} catch (Exception e) {
			// Failures are logged with the exception type and message, and ERROR is returned, so a
			// bad candidate never aborts the whole search.
			LOGGER.log(Level.SEVERE, "Exception while processing checksum validation." + e.getClass().getSimpleName() 
					+ " - " + e.getMessage(), e);
			return PassType.ERROR;
		}
	}

    @Override
    public PII findPII() throws PIIException {
        // Detection and checksum scoring both happen in findRegexPII; this method adds nothing to
        // it.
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
