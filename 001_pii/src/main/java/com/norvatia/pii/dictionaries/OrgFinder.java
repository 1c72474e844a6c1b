/*
 * Detects dictionary matches with an OpenNLP DictionaryNameFinder constructed from the ZOrgModel
 * dictionary. The constructor records the content string, the data array, the POS tags and the
 * scorer. findPII runs the interface's dictionary pass at the scorer's dictionary score, then the
 * POS-tag pass on that list. It returns the tagged pass's result with an info JSON in a new PII.
 * Input fields can be replaced through the setters while the dictionary finder is kept.
 */
package com.norvatia.pii.dictionaries;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIData;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.models.ZOrgModel;

import java.util.List;

import opennlp.tools.namefind.DictionaryNameFinder;

import org.json.JSONObject;

public class OrgFinder implements PIIFinder {
	
    private DictionaryNameFinder orgFinder;
    private String[] data;
    private String[] posTags;
    private PIIScorer scorer;
    private String content;
    private final static boolean HASDICTIONARY = true;
    
    /**
     * The dictionary finder is built before any field, so a PIIException from ZOrgModel aborts
     * construction cleanly.
     */
    public OrgFinder(String content, String[] data, boolean loadFromResource, String[] posTags, PIIScorer scorer) throws PIIException {
        setOrgFinder(new DictionaryNameFinder(ZOrgModel.getInstance(loadFromResource).getDictionaryModel()));
        // Stores the caller's array reference, so later edits to it are seen by findPII.
        this.data = data;
        setPosTags(posTags);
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
        return getOrgFinder();
    }

	@Override
    public PII findPII() throws PIIException {
		PII finalPII = new PII();
		finalPII.setInfo(getInfoJson());
		// A null scorer field makes this dereference throw NullPointerException.
		List<PIIData> result = findDictionaryPII(this.getData(), getContent(), scorer.getDictScore());
		// Only the list returned by the tagged pass is kept.
		result = findTaggedPII(result, this.getPosTags());
		finalPII.setDictPII(result);
		return finalPII;
    }

    public String[] getData() {
        return data;
    }

    public void setData(String[] data) {
        this.data = data;
    }

    public DictionaryNameFinder getOrgFinder() {
        return orgFinder;
    }

    public void setOrgFinder(DictionaryNameFinder orgFinder) {
        this.orgFinder = orgFinder;
    }

    public String[] getPosTags() {
        return posTags;
    }

    public void setPosTags(String[] posTags) {
        this.posTags = posTags;
    }

	/**
	 * Builds a new object per call, and the HasDictionary entry is always true.
	 */
	public JSONObject getInfoJson() {
		JSONObject json = new JSONObject();
		json.put("HasDictionary", HASDICTIONARY);
		return json;
	}

}
