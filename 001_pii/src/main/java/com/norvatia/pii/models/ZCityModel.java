package com.norvatia.pii.models;

import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.utils.NLPUtils;

import java.io.File;

import opennlp.tools.dictionary.Dictionary;

/**
 * The ZCityModel class that provides access to the city.bin file.
 * It follows the singleton class pattern meaning that only one instance of this class can be present at a time.
 */
public class ZCityModel {
	
	/**
	 * Static state means the first successful load fixes the dictionary for the whole JVM.
	 */
	private static ZCityModel city = null;
	private static Dictionary cityModel;
	
	/**
	 * The private constructor of this class.
	 * It initializes the cityModel object.
	 * @throws PIIException
	 */
	private ZCityModel() throws PIIException {

		// With zpii.dir unset, models.dir decides the location.
		if(System.getProperty("zpii.dir") == null) {
			setDictionaryModel(NLPUtils.loadDictionary(System.getProperty("models.dir") + File.separator + "city.bin", true));
		}
		else {
			setDictionaryModel(NLPUtils.loadDictionary(System.getProperty("zpii.dir") + File.separator + "city.bin", true));
        }
	}

	/**
	 * Private constructor of this class that loads from the resources instead of the file system
	 * @param path
	 * @throws PIIException
	 */
	private ZCityModel(String path) throws PIIException {
		// Loads from the classpath stream rather than a file path, so the jar must contain the
		// file.
		setDictionaryModel(NLPUtils.loadDictionary(ZCityModel.class.getResourceAsStream(path + "/" + "city.bin")));
	}
	
	/**
	 * Returns the instances of the cityModel object
	 * @return Dictionary
	 */
	public Dictionary getDictionaryModel() {
		return cityModel;
	}
	
	/**
	 * Sets the cityModel object.
	 * @param dictionaryModel
	 */
	public void setDictionaryModel(Dictionary dictionaryModel) {
		cityModel = dictionaryModel;
	}
	
	/**
	 * Returns the singleton instance of this class if present. If not present, creates a new instance.
	 * @param resource : True if the model has to be loaded from resource, false if from file system
	 * @return ZCityModel
	 * @throws PIIException
	 */
	public static synchronized ZCityModel getInstance(boolean resource) throws PIIException {
		// Only the first call's flag decides the source; later calls ignore it.
		if (city == null) {
			if(resource) {
				city = new ZCityModel("/nerfinder");
			} else {
				city = new ZCityModel();
            }
        }
        return city;
	}
}
