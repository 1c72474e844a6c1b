/*
 * Produces dictionary matches for one input with an OpenNLP DictionaryNameFinder built from the
 * ZDegreeModel dictionary. The constructor stores the content string, the data array and the
 * scorer, and takes no POS tags. findPII calls the interface's dictionary pass with the scorer's
 * dictionary score. It stores that list as is, with no tagged pass, in a new PII next to an info
 * JSON. Setters allow the input to be replaced between calls.
 */
package com.norvatia.pii.dictionaries;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIData;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.models.ZDegreeModel;

import java.util.List;

import opennlp.tools.namefind.DictionaryNameFinder;

import org.json.JSONObject;

public class DegreeFinder implements PIIFinder {
	
    private DictionaryNameFinder degreeFinder;
    private String[] data;
    private PIIScorer scorer;
    private String content;
    private final static boolean HASDICTIONARY = true;
    
    
    /**
     * Building the dictionary finder comes first, so a PIIException from ZDegreeModel aborts
     * construction.
     */
    public DegreeFinder(String content, String[] data, boolean loadFromResource, PIIScorer scorer) throws PIIException {
        setDegreeFinder(new DictionaryNameFinder(ZDegreeModel.getInstance(loadFromResource).getDictionaryModel()));
        // The array is stored by reference, not copied.
        this.data = data;
        setContent(content);
        setScorer(scorer);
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
        return getDegreeFinder();
    }


	@Override
    public PII findPII() throws PIIException {
		PII finalPII = new PII();
		finalPII.setInfo(getInfoJson());
		// A null scorer makes this line throw NullPointerException.
		List<PIIData> result = findDictionaryPII(this.getData(), getContent(), scorer.getDictScore());;
		// The dictionary list goes straight into the PII, because no POS-tag step exists here.
		finalPII.setDictPII(result);
		return finalPII;	
    }

    public String[] getData() {
        return data;
    }

    public void setData(String[] data) {
        this.data = data;
    }

    public DictionaryNameFinder getDegreeFinder() {
        return degreeFinder;
    }

    public void setDegreeFinder(DictionaryNameFinder degreeFinder) {
        this.degreeFinder = degreeFinder;
    }

	/**
	 * Always reports HasDictionary as true, in a new object each call.
	 */
	public JSONObject getInfoJson() {
		JSONObject json = new JSONObject();
		json.put("HasDictionary", HASDICTIONARY);
		return json;
	}

    
}
