/*
 * Detects region names in a token array: a dictionary name finder over the ZRegionModel dictionary
 * yields candidate matches, and part-of-speech tags then refine them. Construction stores the
 * tokens, the tags, the scorer and the raw content. findPII calls findDictionaryPII with the
 * tokens, the content and the scorer's dictionary score. It hands those matches with posTags to
 * findTaggedPII and returns a PII holding the refined list and an info object that reports a
 * dictionary.
 */
package com.norvatia.pii.dictionaries;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIData;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.models.ZRegionModel;

import java.util.List;

import opennlp.tools.namefind.DictionaryNameFinder;

import org.json.JSONObject;

/**
 * The RegionFinder class implements PIIFinder to provide the functionality of finding Regions (Sub-States).
 * This finder uses a dictionary finder to find the regions.
 * The tags are used to refine the region detection from the dictionary based finder.
 */
public class RegionFinder implements PIIFinder {

	private DictionaryNameFinder regionFinder;
	private String[] data;
	private String[] posTags;
	private PIIScorer scorer;
	private String content;
	
	private final static boolean HASDICTIONARY = true;

	/**
	 * The ZRegionModel instance is obtained with loadFromResource, which selects the classpath or
	 * the file system. A load failure surfaces as a PIIException from this constructor.
	 */
	public RegionFinder(String content,String[] data, boolean loadFromResource, String[] posTags, PIIScorer scorer) throws PIIException{
		this.setRegionFinder(new DictionaryNameFinder(ZRegionModel.getInstance(loadFromResource).getDictionaryModel()));
		this.data = data;
		this.setPosTags(posTags);
		setScorer(scorer);
		setContent(content);
	}
	
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public PIIScorer getScorer() {
		return scorer;
	}

	public void setScorer(PIIScorer scorer) {
		this.scorer = scorer;
	}

	public DictionaryNameFinder getFinder() {
		return getRegionFinder();
	}
	
	public PII findPII() throws PIIException {
		PII finalPII = new PII();
		finalPII.setInfo(getInfoJson());
		// Reading getDictScore requires the scorer to be set before findPII is called.
		List<PIIData> result = findDictionaryPII(getData(),getContent(),this.scorer.getDictScore());
		// The tag step works on the dictionary matches, so the two calls must stay in this order.
		// The refined list replaces the earlier one.
		result = findTaggedPII(result, getPosTags());
		finalPII.setDictPII(result);
		return finalPII;
	}

	public String[] getData() {
		return data;
	}

	public void setData(String[] data) {
		this.data = data;
	}

	public DictionaryNameFinder getRegionFinder() {
		return regionFinder;
	}

	/**
	 * getFinder returns whatever finder this setter stores.
	 */
	public void setRegionFinder(DictionaryNameFinder regionFinder) {
		this.regionFinder = regionFinder;
	}

	public String[] getPosTags() {
		return posTags;
	}

	public void setPosTags(String[] posTags) {
		this.posTags = posTags;
	}

	public JSONObject getInfoJson() {

		JSONObject json = new JSONObject();
		json.put("HasDictionary", HASDICTIONARY);
		return json;
	}
}
