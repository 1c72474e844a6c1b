/*
 * Detects Chilean identity card numbers with one regular expression and a check-digit routine.
 * Both are passed, with this object's data, content, scorer and flags, to the inherited
 * findUsingSpanContextAndChecksum method. The PII it returns is tagged with the JSON from
 * getInfoJson. The constructor stores every input through its setters, and findPII simply runs
 * findRegexPII.
 */
package com.norvatia.pii.regexes.chile;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.PassType;
import com.norvatia.pii.exceptions.PIIException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class IdentityCardNumberFinder implements PIIFinder {

	/**
	 * Matches one or two digits, two groups of three digits with optional dots, an optional hyphen
	 * or space, then a digit or letter check character and an optional trailing dot; once
	 * punctuation and whitespace are stripped this leaves eight or nine characters.
	 */
	private static final Pattern			ID					= Pattern.compile("\\b\\d{1,2}[.]?\\d{3}[.]?\\d{3}[- ]?([A-Za-z]|\\d)[.]?\\b");
	private static final boolean			HASREGEXMETHOD		= true;
	private static final boolean			HASCONTEXTMETHOD	= true;
	private static final boolean			HASCHECKSUMMETHOD	= true;
	private static final boolean			HASDICTIONARY		= false;

	private PIIScorer						scorer;

	private static final Logger				LOGGER				= Logger.getLogger(IdentityCardNumberFinder.class.getName());
	private String[]						data;
	private String							content;
	/**
	 * Set only in the constructor and passed unchanged to the search helper; unlike the other
	 * fields it has no setter.
	 */
	boolean									loadFromResource;
	boolean									fetchWholeContext;

	/**
	 * @param content
	 * @param data
	 * @param loadFromResource
	 * @param fetchWholeContext
	 * @param scorer
	 * @throws PIIException
	 */
	public IdentityCardNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) throws PIIException {
		setData(data);
		setContent(content);
		this.loadFromResource = loadFromResource;
		setFetchWholeContext(fetchWholeContext);
		setScorer(scorer);
	}

	/**
	 * Gets the scorer
	 * 
	 * @return scorer
	 */
	public PIIScorer getScorer() {
		return scorer;
	}

	/**
	 * Sets the scorer
	 * 
	 * @param scorer
	 */
	public void setScorer(PIIScorer scorer) {
		this.scorer = scorer;
	}

	/**
	 * Returns regexNameFinder
	 * 
	 * @return
	 */
	private RegexNameFinder getRegexNameFinder() {
		Pattern[] patterns = { ID };
		return new RegexNameFinder(patterns, "chile identity card number");
	}

	@Override
	public PII findRegexPII() throws PIIException {

		RegexNameFinder finder = getRegexNameFinder();
		// validateChecksum is wrapped as a Function so the helper can call it on each match; the
		// meaning of the positional true flags is defined by findUsingSpanContextAndChecksum.
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, true, Optional.of((Function<String, PassType>) this::validateChecksum), true, loadFromResource, isFetchWholeContext());
		finalPII.setInfo(getInfoJson());
		return finalPII;
	}

	/**
	 * Validate checksum
	 * 
	 * @param text
	 * @return passType
	 */
	private PassType validateChecksum(String text) {
		try {
			text = text.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");
			int factor = 0;
			List<Integer> multipliers = new ArrayList<>();
			// Eight characters means seven weighted digits with the check at index 7; any other
			// length uses eight weights with the check at index 8.
			if (text.length() == 8) {
				multipliers = Arrays.asList(2, 7, 6, 5, 4, 3, 2);
				factor = 7;
			} else {
				multipliers = Arrays.asList(3, 2, 7, 6, 5, 4, 3, 2);
				factor = 8;
			}
			// Only multipliers.size() slots are filled; text shorter than eight characters raises
			// an exception and yields ERROR.
			int digits[] = new int[text.length() - 1];
			for (int i = 0; i < multipliers.size(); i++) {
				digits[i] = Character.getNumericValue(text.charAt(i));
			}
			int sum = 0;
			for (int i = 0; i < multipliers.size(); i++) {
				sum += digits[i] * multipliers.get(i);
			}
			// Example: 12.345.678-5 becomes 123456785, the sum is 3+4+21+24+25+24+21+16=138, 138
			// mod 11 is 6, so reminder is 5 and the check character 5 gives TRUE.
			int reminder = 11 - (sum % 11);
			// A result of 11 requires the check character 0, 10 requires K in either case, and any
			// other value must equal the single digit at the check index.
			if (reminder == 11) {
				if (text.charAt(factor) == '0') {
					return PassType.TRUE;
				}
			} else if (reminder == 10) {
				if (Character.toUpperCase(text.charAt(factor)) == 'K') {
					return PassType.TRUE;
				}
			} else {
				if (String.valueOf(text.charAt(factor)).equalsIgnoreCase(String.valueOf(reminder))) {
					return PassType.TRUE;
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception while processing checksum validation." + e.getClass().getSimpleName() + " - " + e.getMessage(), e);
			return PassType.ERROR;
		}
		return PassType.FALSE;

	}

	@Override
	public PII findPII() throws PIIException {
		return findRegexPII();
	}

	/**
	 * Gets the data
	 * 
	 * @return data
	 */
	public String[] getData() {
		return data;
	}

	/**
	 * Sets the data
	 * 
	 * @param data
	 */
	public void setData(String[] data) {
		this.data = data;
	}

	/**
	 * Gets the content
	 * 
	 * @return content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * Sets the content
	 * 
	 * @param content
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Checks if fetch whole context
	 * 
	 * @return fetchWholeContext
	 */
	public boolean isFetchWholeContext() {
		return fetchWholeContext;
	}

	/**
	 * Sets the fetchWholeContext
	 * 
	 * @param fetchWholeContext
	 */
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
