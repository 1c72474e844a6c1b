/*
 * Finds Belgian national register numbers, eleven digits in all, and keeps those that pass a
 * mod-97 check. A match is either plain or split into a six-digit group, three digits and two
 * check digits, with dashes, dots or spaces between them. findPII delegates to findRegexPII, which
 * builds an OpenNLP regex finder over the five patterns. It hands that finder, the stored data,
 * content, scorer and flags, and validateChecksum to the shared findUsingSpanContextAndChecksum
 * routine. The result carries the constant capability flags from getInfoJson.
 */
package com.norvatia.pii.regexes.belgium;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.PassType;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Calendar;
import java.util.Optional;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class NationalNumberFinder implements PIIFinder {

	/**
	 * The first group is six digits or three dot-separated pairs. After it, NN1 uses dashes, NN2
	 * spaces, NN3 dots and NN5 a dash then a dot, while NN4 takes eleven bare digits.
	 */
	private static final Pattern NN1 = Pattern.compile("\\b(\\d{6}|\\d{2}\\.\\d{2}\\.\\d{2})-\\d{3}-\\d{2}\\b");
	private static final Pattern NN2 = Pattern.compile("\\b(\\d{6}|\\d{2}\\.\\d{2}\\.\\d{2}) \\d{3} \\d{2}\\b");
	private static final Pattern NN3 = Pattern.compile("\\b(\\d{6}|\\d{2}\\.\\d{2}\\.\\d{2})\\.\\d{3}\\.\\d{2}\\b");
	private static final Pattern NN4 = Pattern.compile("\\b\\d{11}\\b");
	private static final Pattern NN5 = Pattern.compile("\\b(\\d{6}|\\d{2}\\.\\d{2}\\.\\d{2})-\\d{3}\\.\\d{2}\\b");
	

	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = true;
	private static final boolean HASDICTIONARY = false;
	
	private PIIScorer scorer;	
	private String[] data; 
	private String content;	
	boolean loadFromResource;
	boolean fetchWholeContext;
	private static final Logger LOGGER = Logger.getLogger(NationalNumberFinder.class.getName());
	
	
	public NationalNumberFinder(String content, String []data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) throws PIIException {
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
		Pattern[] patterns =  {NN1, NN2, NN3, NN4, NN5};
		RegexNameFinder finder = new RegexNameFinder(patterns,"nationalnumber");
		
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
		// Removing dots, dashes and spaces leaves the eleven digits: nine are checked and the last
		// two are the check number.
		text = text.replaceAll("\\p{Punct}+", "").replaceAll("\\s+","");
		try
		{
			String val = text.substring(0, 9);
			// Only the last two digits of the year are kept, so they compare directly with the
			// first two digits of the number.
			String currentYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR)).substring(2);
			// Birth years up to the current year are taken as 2000s, which prefix a "2"
			if(Integer.parseInt(text.substring(0,2)) <= Integer.parseInt(currentYear))
			{
				val = "2"+val;
			}
			
			
			// A long is needed because the value with the "2" prefix has ten digits and can exceed
			// the int range.
			int reminder = (int) (Long.parseLong(val)%97);
			
			
			// For 85073003328, 850730033 % 97 is 69, and 97-69=28 matches the last two digits as
			// long as the current two-digit year is below 85, so no "2" is added.
			if((97-reminder) == Integer.parseInt(text.substring(9)))
			{
				return PassType.TRUE;
			}
		}
		catch(Exception e)
		{
			// Text too short for the substrings, or text holding non-digits, ends here and returns
			// ERROR, distinct from a failed check.
			LOGGER.log(Level.SEVERE,"Exception while processing checksum validation."+e.getClass().getSimpleName()+" - "+e.getMessage(),e);
			return PassType.ERROR;
		}
		
		// Reached when 97 minus the remainder differs from the trailing digits.
		return PassType.FALSE;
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
