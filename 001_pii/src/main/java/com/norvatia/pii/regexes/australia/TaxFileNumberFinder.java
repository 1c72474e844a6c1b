/*
 * Finds Australian tax file numbers written as 3-3-2 or 3-3-3 digit groups separated by hyphens or
 * spaces, or as 8 or 9 digits run together. findRegexPII wraps the three patterns in a
 * RegexNameFinder and passes it, with validateChecksum as a method reference, to the inherited
 * findUsingSpanContextAndChecksum, then attaches the capability JSON. validateChecksum strips
 * punctuation and whitespace and tests the remaining digits with a weighted sum modulo 11.
 */
package com.norvatia.pii.regexes.australia;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.PassType;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class TaxFileNumberFinder implements PIIFinder {

	/*
	 * Regex expression for tax file numbers. They are aligned together on basis of
	 * format.
	 */
	private static final Pattern TAX1 = Pattern.compile("\\b\\d{3}[-]\\d{3}[-]\\d{2,3}\\b");
	private static final Pattern TAX2 = Pattern.compile("\\b\\d{3}[ ]\\d{3}[ ]\\d{2,3}\\b");
	/**
	 * Bare 8- or 9-digit runs; unlike TAX1 and TAX2 this needs no separators, so any standalone
	 * number of that length matches.
	 */
	private static final Pattern TAX3 = Pattern.compile("\\b\\d{8,9}\\b");

	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = true;
	private static final boolean HASDICTIONARY = false;

	private PIIScorer scorer;
	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;
	private static final Logger LOGGER = Logger.getLogger(TaxFileNumberFinder.class.getName());

	public TaxFileNumberFinder(String content, String[] data, boolean loadFromResource,
			boolean fetchWholeContext, PIIScorer scorer) throws PIIException 
	{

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

		Pattern[] patterns = { TAX1, TAX2, TAX3 };
		return new RegexNameFinder(patterns, "tax");
	}

	@Override
	public PII findRegexPII() throws PIIException {

		RegexNameFinder finder = getRegexNameFinder();

		// true together with the validateChecksum reference hands the per-match check to the
		// shared routine, which receives one of PassType NONE, TRUE, FALSE or ERROR.
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), 
				scorer, true, Optional.of(this::validateChecksum), true, loadFromResource, isFetchWholeContext());
		
		finalPII.setInfo(getInfoJson());
		
		return finalPII;
	}

	/*
	 * Checksum validation function for tax file numbers validations based on their
	 * nature.
	 */
	private PassType validateChecksum(String text) 
	{
		try {

			// Removes hyphens and spaces, so "123-456-782" becomes "123456782". After this every
			// shown pattern leaves 8 or 9 digits.
			text = text.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");

			// Eight-digit numbers return NONE rather than FALSE, because no weights are applied to
			// them.
			if (text.length() == 8) 
			{
				return PassType.NONE;
			}

			// There is one weight per digit of a nine-digit number, and the loop below reads all
			// nine digits, so input of seven or fewer digits throws and ends as ERROR.
			int[] multipliers = { 1, 4, 3, 7, 5, 8, 6, 9, 10 };

			int[] digits = new int[text.length()];
			for (int i = 0; i < text.length(); i++) 
			{
				digits[i] = Integer.parseInt(String.valueOf(text.charAt(i)));
			}

			// Worked example: 123456782 gives 1+8+9+28+25+48+42+72+20 = 253, and 253 = 11 × 23, so
			// the result is TRUE. Changing the last digit to 3 adds 10 to the sum, giving 263 and
			// FALSE.
			int sum = 0;
			for (int i = 0; i < multipliers.length; i++) 
			{
				sum += digits[i] * multipliers[i];
			}

			if (sum % 11 == 0) 
			{
				return PassType.TRUE;
			}
		} 
		catch (Exception e) 
		{
			// Any parse or index failure is logged with its exception type and reported as ERROR
			// instead of being thrown to the caller.
			LOGGER.log(Level.SEVERE,
					"Exception while processing checksum validation." + e.getClass().getSimpleName() + " - " + e.getMessage(), e);
			return PassType.ERROR;
		}
		// Reached only when the nine-digit weighted sum is not a multiple of 11.
		return PassType.FALSE;
	}

	@Override
	public PII findPII() throws PIIException 
	{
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

	public JSONObject getInfoJson() {
		JSONObject json = new JSONObject();
		json.put("HasRegexMethod", HASREGEXMETHOD);
		json.put("HasContextMethod", HASCONTEXTMETHOD);
		json.put("HasChecksumMethod", HASCHECKSUMMETHOD);
		json.put("HasDictionary", HASDICTIONARY);
		return json;
	}
}
