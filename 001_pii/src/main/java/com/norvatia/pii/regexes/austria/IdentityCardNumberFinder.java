/*
 * Finds Austrian identity card numbers as 24-character runs of letters, digits, plus and slash,
 * with equals also allowed in the last two places. The pattern has no word boundaries, so
 * findRegexPII takes the non-dictionary matches from the inherited findUsingSpanContextAndChecksum
 * and filters them. boundaryCheck keeps only matches framed by accepted delimiters, remWhiteWord
 * then processes the survivors, and the filtered list is written back. boundaryCheck reads the
 * same content string the search was given and uses span indexes as character offsets into it.
 */
package com.norvatia.pii.regexes.austria;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIData;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class IdentityCardNumberFinder implements PIIFinder {

	/* Regex pattern for identity card numbers */
	private static final Pattern ID_NUMBER = Pattern.compile("[A-Za-z0-9+/]{22}[A-Za-z0-9+=/]{2}");

	private static final boolean HASREGEXMETHOD = true;
	private static final boolean HASCONTEXTMETHOD = true;
	private static final boolean HASCHECKSUMMETHOD = false;
	private static final boolean HASDICTIONARY = false;

	private PIIScorer scorer;
	private String[] data;
	private String content;
	boolean loadFromResource;
	/**
	 * Package-private with no accessors; it is only forwarded into the search call.
	 */
	boolean fetchWholeContext;

	public IdentityCardNumberFinder(String content, String[] data, boolean loadFromResource,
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

		Pattern[] patterns = { ID_NUMBER };
		return new RegexNameFinder(patterns, "Austria Identity Card");
	}

	@Override
	public PII findRegexPII() throws PIIException 
	{

		RegexNameFinder finder = getRegexNameFinder();

		PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), 
				scorer, false, Optional.empty(), true, loadFromResource, isFetchWholeContext());
		
		// Only the non-dictionary list is filtered here; the rest of finalPII stays as the shared
		// search built it.
		List<PIIData> ret = finalPII.getNonDictPII();

		// Boundary filtering runs first, so remWhiteWord gets only the reduced list; the final
		// list replaces the original through setNonDictPII.
		ret = boundaryCheck(ret);
		ret = remWhiteWord(ret);
		
		finalPII.setInfo(getInfoJson());
		finalPII.setNonDictPII(ret);
		
		return finalPII;
	}

	/* For boundary check, the immediate before and after character is observed to see if it is a delimiter or not. */
	private List<PIIData> boundaryCheck(List<PIIData> pii) {

		List<PIIData> result = new ArrayList<PIIData>();

		for (PIIData pData : pii) 
		{

			// The end index is treated as exclusive: charAt(lastPos) is read as the character just
			// after the match, and prevPos as the one just before it.
			long prevPos = (pData.getStartIndex() - 1);
			long lastPos = (pData.getEndIndex());
			boolean startPos = true;
			boolean endPos = true;

			// A match at the very start of content has no preceding character, so it passes this
			// side.
			if (prevPos >= 0)
			{
				String prevChar = String.valueOf(getContent().charAt((int) prevPos));

				// Only these single characters count before a match. A match after "No:" passes,
				// but one after "No-", a tab or a line break is dropped.
				String[] goodBounds = { " ", ".", ",", "|", ":", "(", "{", "[" };
				if (!Arrays.asList(goodBounds).contains(prevChar)) 
				{
					startPos = false;
				}
			}
			// A match ending at the last character of content has no following character, so it
			// passes this side.
			if (lastPos < getContent().length())
			{
				String lastChar = String.valueOf(getContent().charAt((int) lastPos));

				// The closing set mirrors the opening one, with ")", "}" and "]" in place of the
				// openers and without ":".
				String[] goodBounds = { " ", ".", ",", "|", ")", "}", "]" };
				if (!Arrays.asList(goodBounds).contains(lastChar)) 
				{
					endPos = false;
				}
			}

			// Both sides must pass. For example, "(" + 24 chars + ")" is kept, but a match taken
			// from the first 24 characters of a longer token fails because a token character
			// follows it.
			if (startPos && endPos) 
			{
				result.add(pData);
			}
		}
		return result;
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
