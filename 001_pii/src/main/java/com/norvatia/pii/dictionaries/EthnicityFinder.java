/*
 * Finds dictionary matches with an OpenNLP DictionaryNameFinder that wraps the ZEthnicityModel
 * dictionary. The constructor records the data array, the scorer and the content string, with no
 * POS tags. findPII runs only the interface's dictionary pass at the scorer's dictionary score. It
 * wraps that list with an info JSON in a new PII. Setters can replace the input, or the dictionary
 * finder itself, before another findPII call.
 */
package com.norvatia.pii.dictionaries;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIData;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.models.ZEthnicityModel;

import java.util.List;

import opennlp.tools.namefind.DictionaryNameFinder;

import org.json.JSONObject;

public class EthnicityFinder implements PIIFinder {
	
    private DictionaryNameFinder ethinicityFinder;
    private String[] data;
    private PIIScorer scorer;
    private String content;
    private final static boolean HASDICTIONARY = true;
    
    
    /**
     * data is assigned before the model is loaded, but a PIIException from ZEthnicityModel still
     * stops construction.
     */
    public EthnicityFinder(String content, String[] data, boolean loadFromResource, PIIScorer scorer) throws PIIException {
        // Goes through setData, which stores the caller's array reference without copying it.
        this.setData(data);
        setEthinicityFinder(new DictionaryNameFinder(ZEthnicityModel.getInstance(loadFromResource).getDictionaryModel()));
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
        return getEthinicityFinder();
    }



	@Override
    public PII findPII() throws PIIException {
		PII finalPII = new PII();
		finalPII.setInfo(getInfoJson());
		// The scorer field is used without a null check, so a null scorer throws
		// NullPointerException.
		List<PIIData> result = findDictionaryPII(this.getData(), getContent(), scorer.getDictScore());;
		// Stored as returned, since no tagged pass follows.
		finalPII.setDictPII(result);
		return finalPII;	
    }

    public DictionaryNameFinder getEthinicityFinder() {
        return ethinicityFinder;
    }

    public void setEthinicityFinder(DictionaryNameFinder ethinicityFinder) {
        this.ethinicityFinder = ethinicityFinder;
    }

    public String[] getData() {
        return data;
    }

    public void setData(String[] data) {
        this.data = data;
    }

	/**
	 * Each call builds a new object whose HasDictionary value is the constant true.
	 */
	public JSONObject getInfoJson() {
		JSONObject json = new JSONObject();
		json.put("HasDictionary", HASDICTIONARY);
		return json;
	}

    
}
