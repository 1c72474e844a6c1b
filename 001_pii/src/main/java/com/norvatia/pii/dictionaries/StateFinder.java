/*
 * Finds state names in a token array with a dictionary name finder built over the ZStateModel
 * dictionary, and refines the matches with part-of-speech tags. The constructor keeps the tokens,
 * the tags, the scorer and the raw content. findPII first gets dictionary matches from
 * findDictionaryPII, using the scorer's dictionary score. It then passes them with posTags to
 * findTaggedPII and stores the result in a PII whose info reports a dictionary.
 */
package com.norvatia.pii.dictionaries;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIData;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.models.ZStateModel;

import java.util.List;

import opennlp.tools.namefind.DictionaryNameFinder;

import org.json.JSONObject;

/**
 * The State Finder class implements PIIFinder to provide the functionality of finding states.
 * A dictionary based finder is used for the state detection.
 * It uses postags for refining the detection.
 */
public class StateFinder implements PIIFinder {
	private DictionaryNameFinder stateFinder;
	private String[] data;
	private String[] posTags;
	private PIIScorer scorer;
	private String content;

	private final static boolean HASDICTIONARY = true;

	/**
	 * loadFromResource decides whether ZStateModel loads its dictionary from the classpath or the
	 * file system. A PIIException raised while loading propagates to the caller.
	 */
	public StateFinder(String content, String[] data, boolean loadFromResource, String[] posTags, PIIScorer scorer) throws PIIException{
		this.setStateFinder(new DictionaryNameFinder(ZStateModel.getInstance(loadFromResource).getDictionaryModel()));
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
		return getStateFinder();
	}

	public PII findPII() throws PIIException {
		PII finalPII = new PII();
		finalPII.setInfo(getInfoJson());
		// The scorer supplies the dictionary score, so it must be non-null before this runs.
		List<PIIData> result = findDictionaryPII(getData(),getContent(),this.scorer.getDictScore());
		// findTaggedPII consumes the dictionary matches, so it must run second. Its output is the
		// list that findPII stores.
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

	public DictionaryNameFinder getStateFinder() {
		return stateFinder;
	}

	/**
	 * The finder set here is the one that getFinder and getStateFinder return.
	 */
	public void setStateFinder(DictionaryNameFinder stateFinder) {
		this.stateFinder = stateFinder;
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
