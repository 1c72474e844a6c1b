/*
 * Detects Austrian VAT numbers, written as "ATU" plus eight digits, in the scanned text and
 * confirms each hit with a check-digit test. findPII hands off to findRegexPII, which builds an
 * OpenNLP regex finder from the three patterns. It passes that finder, the stored data, content,
 * scorer and flags, and validateChecksum to the shared findUsingSpanContextAndChecksum routine.
 * The returned PII is then tagged with the constant capability flags from getInfoJson.
 */
package com.norvatia.pii.regexes.austria;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.PassType;
import com.norvatia.pii.exceptions.PIIException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class ValueAddedTaxNumberFinder implements PIIFinder{
	/**
	 * Spaces after "AT" and after "U" are optional, but the 2-4-2 digit groups need single spaces
	 * between them. VAT2 covers the 3-4-1 grouping and VAT3 the eight digits written together.
	 */
	private static final Pattern VAT1 = Pattern.compile("\\b[A][T][ ]?[U][ ]?\\d{2}[ ]\\d{4}[ ]\\d{2}\\b",Pattern.CASE_INSENSITIVE);
	private static final Pattern VAT2 = Pattern.compile("\\b[A][T][ ]?[U][ ]?\\d{3}[ ]\\d{4}[ ]\\d{1}\\b",Pattern.CASE_INSENSITIVE);
	private static final Pattern VAT3 = Pattern.compile("\\b[A][T][ ]?[U][ ]?\\d{8}\\b",Pattern.CASE_INSENSITIVE);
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
		Pattern[] patterns =  {VAT1, VAT2, VAT3};
		// One type label is shared by all three patterns, so a match from any of them is reported
		// the same way.
		RegexNameFinder finder = new RegexNameFinder(patterns,"Austria value added tax");
		
		return finder;
	}
	
	
	@Override
	public PII findRegexPII() throws PIIException {
		RegexNameFinder finder = getRegexNameFinder();
		// validateChecksum goes in as a method reference so the shared routine can call it on
		// matched strings.
		PII finalPII = findUsingSpanContextAndChecksum(finder,getData(),getContent(),scorer,true,Optional.of((Function<String, PassType>) this::validateChecksum),true,loadFromResource,isFetchWholeContext());
		finalPII.setInfo(getInfoJson());
		return finalPII;
	}
		
	public PassType validateChecksum(String text)
	{
		try
		{
			// Strip separators and the "ATU" prefix, leaving the digits
			text = text.replaceAll("\\p{Punct}+", "").replaceAll("\\s+","");
			text = text.substring(3);
			List<Integer> values = new ArrayList<Integer>();
			
			for (char c : text.toCharArray()) 
			{
			    // A non-digit left after the prefix makes parseInt throw, which ends in
			    // PassType.ERROR.
			    values.add(Integer.parseInt(String.valueOf(c)));
			}
				
			int checkSum = 0;						
			int RFactor=0;
			
			// Digits at odd indexes are doubled and their digit sum is added
			for(int i = 1;i <=5; i+=2)
			{
				// values.get(i)/5 adds the carry 1 when doubling reaches ten or more, and (2d)%10
				// adds the units digit, so a 7 contributes 1+4=5.
				RFactor+=(values.get(i)/5)+((values.get(i)*2)%10);
									
			}
			// The constant 4 joins the sum before taking it modulo 10, and the outer %10 turns a
			// result of 10 into 0. For ATU12345675 the doubled digits give 4+8+3=15 and the plain
			// digits give 1+3+5+7=16, for a total of 35, so the check digit is (10-5)%10=5 and
			// matches the last digit.
			checkSum = (10-((RFactor+values.get(2)+values.get(4)+values.get(6)+values.get(0)+4)%10))%10;
			return (checkSum == values.get(values.size()-1))? PassType.TRUE:PassType.FALSE;
			
			
		}
		catch(Exception e)
		{
			// Too few digits after the prefix fails on values.get, so the method returns ERROR
			// rather than FALSE.
			LOGGER.log(Level.SEVERE,"Exception while processing checksum validation."+e.getClass().getSimpleName()+" - "+e.getMessage(),e);
		}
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
