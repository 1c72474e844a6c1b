/*
 * Finds place names in a token array with a dictionary name finder built over the ZPlaceModel
 * dictionary, then narrows the matches with part-of-speech tags. Construction stores the tokens,
 * the tags, the scorer and the raw content. findPII runs findDictionaryPII on the tokens, the
 * content and the dictionary score. It passes those matches and posTags to findTaggedPII and puts
 * the returned list into a PII whose info reports a dictionary.
 */
package com.norvatia.pii.dictionaries;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIData;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.models.ZPlaceModel;

import java.util.List;

import opennlp.tools.namefind.DictionaryNameFinder;

import org.json.JSONObject;

/**
 * The Places Finder class implements PIIFinder to provide the functionality of finding Places (Sub-Areas).
 * A dictionary based finder is used for the place detection.
 * It uses postags for refining the detection.
 */
public class PlaceFinder implements PIIFinder {
	private DictionaryNameFinder placeFinder;
	private String[] data;
	private String[] posTags;
	private PIIScorer scorer;
	private String content;

	private final static boolean HASDICTIONARY = true;

	/**
	 * loadFromResource picks the classpath or the file-system copy of the ZPlaceModel dictionary.
	 * posTags is kept as given and is read only when findPII runs.
	 */
	public PlaceFinder(String content, String[] data, boolean loadFromResource, String[] posTags, PIIScorer scorer) throws PIIException{
		this.setAreaFinder(new DictionaryNameFinder(ZPlaceModel.getInstance(loadFromResource).getDictionaryModel()));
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
		return getPlaceFinder();
	}

	public PII findPII() throws PIIException {
		PII finalPII = new PII();
		finalPII.setInfo(getInfoJson());
		// The scorer must be non-null here, since its dictionary score is read directly.
		List<PIIData> result = findDictionaryPII(getData(),getContent(),this.scorer.getDictScore());
		// findTaggedPII takes the dictionary matches as input, so it must run after
		// findDictionaryPII. Its returned list replaces result.
		result = findTaggedPII(result,getPosTags());
		finalPII.setDictPII(result);
		return finalPII;
	}

	public String[] getData() {
		return data;
	}

	public void setData(String[] data) {
		this.data = data;
	}

	public DictionaryNameFinder getPlaceFinder() {
		return placeFinder;
	}

	/**
	 * The finder set here is the one that getFinder and getPlaceFinder return.
	 */
	public void setAreaFinder(DictionaryNameFinder placeFinder) {
		this.placeFinder = placeFinder;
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
