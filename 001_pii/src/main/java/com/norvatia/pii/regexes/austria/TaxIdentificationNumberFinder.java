/*
 * Finds Austrian tax identification numbers of nine digits, optionally written in 2-3/4 groups
 * such as "12-345/6789". findRegexPII wraps the pattern in a RegexNameFinder and passes
 * validateChecksum to the inherited findUsingSpanContextAndChecksum with checksum checking on,
 * then attaches the capability JSON. validateChecksum strips punctuation and whitespace and checks
 * the ninth digit against a Luhn-style sum of the first eight.
 */
package com.norvatia.pii.regexes.austria;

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

public class TaxIdentificationNumberFinder implements PIIFinder {

	/* Regex pattern for tax identification numbers. */
	private static final Pattern TIN = Pattern.compile("\\b\\d{2}[-]?\\d{3}[/]?\\d{4}\\b");

	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = true;
	private static final boolean HASDICTIONARY = false;

	private PIIScorer scorer;
	/**
	 * Static logger shared by all instances; validateChecksum logs each failure at SEVERE.
	 */
	private static final Logger LOGGER = Logger.getLogger(TaxIdentificationNumberFinder.class.getName());
	private String[] data;
	private String content;
	boolean loadFromResource;
	boolean fetchWholeContext;

	/**
	 * Only stores its arguments; no setter reads another field, so the assignment order has no
	 * effect.
	 */
	public TaxIdentificationNumberFinder(String content, String[] data, boolean loadFromResource,
			boolean fetchWholeContext, PIIScorer scorer) 
	{
		this.setFetchWholeContext(fetchWholeContext);
		this.setData(data);
		this.setContent(content);
		this.setScorer(scorer);
		this.loadFromResource = loadFromResource;
	}
	
	public PIIScorer getScorer() {
		return scorer;
	}

	public void setScorer(PIIScorer scorer) {
		this.scorer = scorer;
	}

	private RegexNameFinder getRegexNameFinder() {

		Pattern[] patterns = { TIN };
		return new RegexNameFinder(patterns, "Austria tax identification number");
	}

	@Override
	public PII findRegexPII() throws PIIException 
	{

		RegexNameFinder finder = getRegexNameFinder();

		// true together with the validateChecksum reference asks the shared routine to check each
		// candidate; this validator returns TRUE, FALSE or ERROR, never NONE.
		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), 
				scorer, true, Optional.of(this::validateChecksum), true, loadFromResource, isFetchWholeContext());
		
		finalPII.setInfo(getInfoJson());
		
		return finalPII;
	}
	
	/* Checksum validation function for TINs after removing unwanted rubbish. */
	private PassType validateChecksum(String text)
	{
		try 
		{
			// "12-345/6789" becomes "123456789"; the pattern ensures that nine digits remain.
			text = text.replaceAll("\\p{Punct}+", "").replaceAll("\\s+", "");
			int checkSum = 0;

			// Even indexes add the digit as it is. Odd indexes add twice the digit, minus 9 when
			// that exceeds 9, so a digit 8 gives 16 and counts as 7.
			for (int ind = 0; ind < 8; ind++) 
			{
				if ((ind % 2) == 0) 
				{
					checkSum += Character.getNumericValue(text.charAt(ind));
				}
				else 
				{
					int sum = (Character.getNumericValue(text.charAt(ind)) * 2);
					if (sum > 9) 
					{
						sum -= 9;
					}
					checkSum += sum;
				}
			}

			// The check digit is the amount that tops the sum up to a multiple of 10, and the
			// outer % 10 turns 10 into 0. For 123456782 the sum is 1+4+3+8+5+3+7+7 = 38, so (10 -
			// 8) % 10 = 2, which matches the last digit and gives TRUE.
			checkSum = ((10 - (checkSum % 10)) % 10);
			return ((checkSum == Character.getNumericValue(text.charAt(8))) ? PassType.TRUE : PassType.FALSE);
		} 
		catch (Exception e) 
		{
			// Input shorter than nine characters throws at charAt and ends here as ERROR instead
			// of propagating.
			LOGGER.log(Level.SEVERE,
					"Exception while processing checksum validation." + e.getClass().getSimpleName() + " - " + e.getMessage(),
					e);
			return PassType.ERROR;
		}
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
