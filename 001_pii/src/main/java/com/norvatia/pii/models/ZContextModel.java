package com.norvatia.pii.models;

import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.utils.NLPUtils;
import com.norvatia.pii.utils.PIIUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import opennlp.tools.dictionary.Dictionary;

/**
 * The ZContextModel class loads the context dictionaries from the context directory, keyed by class name.
 * These are later on used to detect and parse the context words.
 * It also follows the Singleton pattern which creates only one instance of this class.
 */
public class ZContextModel {
    
    /**
     * Only one context instance exists, but the map of dictionaries grows with each new key.
     */
    private static ZContextModel context = null;
	private static Map<String, Dictionary> contextModels = new HashMap<String, Dictionary>();

    /**
     * The private constructor of this class.
     * @throws PIIException
     */
    private ZContextModel() throws PIIException {
		
	}
    
    /**
     * Returns the map of dictionary objects stored in this class.
     * Here it returns the contextModels object.
     * @return
     */
    public Map<String, Dictionary> getDictionaryModel() {
        return contextModels;
    }

    /**
     * Returns the singleton instance of this class.
     * If not present already, it creates a new instance.
     * The context dictionary for the given key is loaded if it is not loaded yet.
     * @param loadFromResource : true, if mode is to be loaded from resource, false from file system
     * @param key                : Pass the key to identify and load the context dictionary.
     * @return ZContextModel
     * @throws PIIException
     */
    public static synchronized ZContextModel getInstance(boolean loadFromResource, String key) throws PIIException {
    	String path = null;
		if(System.getProperty("zpii.dir") == null) {
			path = System.getProperty("models.dir") + File.separator + "context" + File.separator;
		}
		else {
			path = System.getProperty("zpii.dir") + File.separator + "context" + File.separator;
        }
        if (context == null) {
            context = new ZContextModel();
        }
        
        // Resource mode reads the classpath folder instead of the directory.
        if (loadFromResource) {
            path = "/nerfinder/context/";
        }
    	// The package prefix is stripped so the same class name maps to the same entry.
    	key = key.replace("com.norvatia.pii.regexes.", "");
    	// Digits are removed only for the file name, so e.g. "Phone2" loads "Phone.bin" but is
    	// cached under "Phone2".
    	String keyPath = key.replaceAll("[\\d]", "");
    	// Each key is loaded once; repeat calls reuse the cached dictionary.
    	if(!contextModels.containsKey(key)) {
    		path = path + keyPath + ".bin";
    		boolean isLogger = true;
    		Dictionary dictionary = loadFromResource ? NLPUtils.loadDictionary(ZContextModel.class.getResourceAsStream(path))
    				: NLPUtils.loadDictionary(path, isLogger);
			contextModels.put(key, dictionary);
		}
        
        return context;
    }

	/**
	 * Sets the dictionary objects value in this class.
	 * Here it is assigning the contextModels object.
	 * @param dictionaryModel
	 */
	public static void setDictionaryModels(Map<String, Dictionary> dictionaryModel) {
           // Replaces the whole map, dropping any dictionaries loaded one key at a time.
           contextModels = dictionaryModel;
    }

	/**
	 * Returns the dictionary object that is available for given key, otherwise an empty dictionary is returned
	 * @param key
	 * @return contextModels
	 */
	public Dictionary getDictionaryModel(String key) {
           // A missing key yields a new empty dictionary each time, which is not stored in the
           // map.
           return contextModels.getOrDefault(key,new Dictionary());
    }

	/**
	 * Returns the singleton instance of this class.
	 * This particular method loads all the context models from the context directory.
	 * @param loadFromResource : true, if mode is to be loaded from resource, false from file system
	 * @return ZContextModel
	 * @throws PIIException
	 */
	public static synchronized ZContextModel getInstances(boolean loadFromResource) throws PIIException {
    	String path = null;
		if(System.getProperty("zpii.dir") == null) {
			path = System.getProperty("models.dir") + File.separator + "context" + File.separator;
		}
		else {
			path = System.getProperty("zpii.dir") + File.separator + "context" + File.separator;
        }
		if (context == null) {
			context = new ZContextModel();
		}
		
		if (loadFromResource) {
			// A classpath folder cannot be listed: the context of each finder PIIUtils maps is loaded.
			for (String key : PIIUtils.regMap.keySet()) {
				if (!PIIUtils.noContextMap.containsKey(key)) {
					getInstance(true, PIIUtils.regMap.get(key));
				}
			}
			return context;
		}
		setDictionaryModels(NLPUtils.loadContextDictionaryFromPath(path));
		return context;
	}
}
