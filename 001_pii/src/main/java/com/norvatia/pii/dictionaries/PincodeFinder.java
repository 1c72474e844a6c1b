/*
 * Looks up pincode entries in a token array with a dictionary name finder built over the
 * ZPincodeModel dictionary, and wraps the matches in a PII result. The constructor fixes the
 * finder, the tokens, the scorer and the raw content. findPII then passes the tokens, the content
 * and the scorer's dictionary score to the findDictionaryPII method it gets from PIIFinder, stores
 * the returned list, and attaches an info object that reports a dictionary.
 */
package com.norvatia.pii.dictionaries;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIData;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.models.ZPincodeModel;

import java.util.List;

import opennlp.tools.namefind.DictionaryNameFinder;

import org.json.JSONObject;

/**
 * The PincodeFinder class implements PIIFinder to provide the functionality of finding ZIP codes.
 * A dictionary based finder is used for finding the ZIP codes.
 */
public class PincodeFinder implements PIIFinder {
	private DictionaryNameFinder pincodeFinder;
	private String[] data;
	private PIIScorer scorer;
	private String content;

	private final static boolean HASDICTIONARY = true;

	/**
	 * The dictionary comes from ZPincodeModel.getInstance, so loadFromResource chooses the
	 * classpath or the file system as the source of that model. A PIIException raised while
	 * loading leaves the constructor, and no finder is built.
	 */
	public PincodeFinder(String content,String[] data, boolean loadFromResource, PIIScorer scorer) throws PIIException{
		this.setPincodeFinder(new DictionaryNameFinder(ZPincodeModel.getInstance(loadFromResource).getDictionaryModel()));
		this.data = data;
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

	@Override
	public DictionaryNameFinder getFinder() {
		return getPincodeFinder();
	}
	
	/**
	 * The scorer must be set before this call, because getDictScore is read from it without a null
	 * check.
	 */
	public PII findPII() throws PIIException {
		PII finalPII = new PII();
		finalPII.setInfo(getInfoJson());
		List<PIIData> result = findDictionaryPII(getData(),getContent(),this.scorer.getDictScore());
		finalPII.setDictPII(result);
		return finalPII;
	}

	public String[] getData() {
		return data;
	}

	public void setData(String[] data) {
		this.data = data;
	}

	public DictionaryNameFinder getPincodeFinder() {
		return pincodeFinder;
	}

	public void setPincodeFinder(DictionaryNameFinder pincodeFinder) {
		this.pincodeFinder = pincodeFinder;
	}

	/**
	 * The flag is a class constant, so every PincodeFinder reports the same info object.
	 */
	public JSONObject getInfoJson() {

		JSONObject json = new JSONObject();
		json.put("HasDictionary", HASDICTIONARY);
		return json;
	}
}
