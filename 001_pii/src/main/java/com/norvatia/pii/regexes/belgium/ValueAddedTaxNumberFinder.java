/*
 * Finds Belgian VAT numbers, "BE" followed by ten digits starting with 0 or 1, and confirms them
 * with a mod-97 check. The digits are either written together or grouped 4-3-3. findPII delegates
 * to findRegexPII, which builds an OpenNLP regex finder over the five patterns. It passes that
 * finder, the stored data, content, scorer and flags, and validateChecksum to the shared
 * findUsingSpanContextAndChecksum routine. It then attaches the constant capability flags from
 * getInfoJson to the returned PII.
 */
package com.norvatia.pii.regexes.belgium;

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

public class ValueAddedTaxNumberFinder implements PIIFinder{
	/**
	 * Matching ignores case, and "BE" may be followed by one space or dash. Each pattern uses a
	 * single group separator: dot, comma, dash, space, or none in VAT5.
	 */
	private static final Pattern VAT1 = Pattern.compile("\\bBE[ -]?[01]\\d{3}[.]\\d{3}[.]\\d{3}\\b",Pattern.CASE_INSENSITIVE);
	private static final Pattern VAT2 = Pattern.compile("\\bBE[ -]?[01]\\d{3}[,]\\d{3}[,]\\d{3}\\b",Pattern.CASE_INSENSITIVE);
	private static final Pattern VAT3 = Pattern.compile("\\bBE[ -]?[01]\\d{3}[-]\\d{3}[-]\\d{3}\\b",Pattern.CASE_INSENSITIVE);
	private static final Pattern VAT4 = Pattern.compile("\\bBE[ -]?[01]\\d{3}[ ]\\d{3}[ ]\\d{3}\\b",Pattern.CASE_INSENSITIVE);
	private static final Pattern VAT5 = Pattern.compile("\\bBE[ -]?[01]\\d{9}\\b",Pattern.CASE_INSENSITIVE);
	
	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = true;
	private static final boolean HASDICTIONARY = false;
	
	private PIIScorer scorer;
	private static final Logger LOGGER = Logger.getLogger(ValueAddedTaxNumberFinder.class.getName());
	
	private String[] data; 
	private String content;	
	boolean loadFromResource;
	boolean fetchWholeContext;

	public ValueAddedTaxNumberFinder(String content, String []data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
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
		Pattern[] patterns =  {VAT1, VAT2, VAT3, VAT4, VAT5};
		RegexNameFinder finder = new RegexNameFinder(patterns,"belgium vat");
		
		return finder;
	}
	
	
	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder finder = getRegexNameFinder();
		PII finalPII = findUsingSpanContextAndChecksum(finder,getData(),getContent(),scorer,true,Optional.of((Function<String, PassType>) this::validateChecksum),true,loadFromResource,isFetchWholeContext());
		finalPII.setInfo(getInfoJson());
		return finalPII;
	}
		
	private PassType validateChecksum(String text)
	{
		try
		{
			// Remove punctuation characters
			text = text.replaceAll("\\p{Punct}+", "").replaceAll("\\s+","");
			
			// Dropping every non-digit also removes the "BE" prefix, leaving the ten digits.
			String sanitized =  text.replaceAll("[^0-9]", "");
			// The first eight digits form the base number and the last two the check. For
			// BE0123456749, 1234567 % 97 is 48 and 97-48=49, so the check matches.
			int num = Integer.parseInt(sanitized.substring(0, 8));
			int check = Integer.parseInt(sanitized.substring(8, 10));
			
			return (check == 97 - (num % 97))? PassType.TRUE : PassType.FALSE;
		}
		catch(Exception e)
		{
			// Too few digits makes substring throw, so the method returns ERROR rather than FALSE.
			LOGGER.log(Level.SEVERE,"Exception while processing checksum validation."+e.getClass().getSimpleName()+" - "+e.getMessage(),e);
		}
		// Reached only after an exception, because the try block returns on its own path.
		return PassType.ERROR;
	}
	
	@Override
	public PII findPII() throws PIIException {
		return findRegexPII();
		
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
