package com.norvatia.pii.models;

import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.utils.NLPUtils;

import java.io.File;

import opennlp.tools.dictionary.Dictionary;

/**
 * This class loads the countrycode.bin file.
 * This class follows the singleton pattern meaning only one instance of this can be present at a time.
 */
public class ZCountryCodeModel {

	/**
	 * The dictionary is static and set once, by whichever constructor runs first.
	 */
	private static ZCountryCodeModel countryCode = null;
	private static Dictionary countryCodeModel;

	/**
	 * The private constructor of this class
	 * It initializes the dictionary object with the contents of file
	 * @param path
	 * @throws PIIException
	 */
	private ZCountryCodeModel(String path) throws PIIException {
		setDictionaryModel(NLPUtils.loadDictionary(ZCountryCodeModel.class.getResourceAsStream(path + "/" + "countrycode.bin")));
	}
	
	/**
	 * The private constructor of this class
	 * It initializes the dictionary object with the contents of file
	 * @throws PIIException
	 */
	private ZCountryCodeModel() throws PIIException {
		// zpii.dir is checked first; models.dir is used only when it is unset.
		if(System.getProperty("zpii.dir") == null) {
			setDictionaryModel(NLPUtils.loadDictionary(System.getProperty("models.dir") + File.separator + "countrycode.bin", true));
		}
		else {
			setDictionaryModel(NLPUtils.loadDictionary(System.getProperty("zpii.dir") + File.separator + "countrycode.bin", true));
		}
	}

	/**
	 * Returns the instance of the CountryCodeModel
	 * @return
	 */
	public Dictionary getDictionaryModel() {
		return countryCodeModel;
	}

	/**
	 * Sets the value of the countryCodeModel object
	 * @param counterCodeModel
	 */
	public void setDictionaryModel(Dictionary counterCodeModel) {
		countryCodeModel = counterCodeModel;
	}

	/**
	 * Return the singleton instance of this class. If not present, creates a new instance.
	 * @param resource :  true if the model is to be loaded from resource, false from file system
	 * @return ZCountryCodeModel
	 * @throws PIIException
	 */
	public static synchronized ZCountryCodeModel getInstance(boolean resource) throws PIIException {
		// Later calls with a different flag still get the model loaded on the first call.
		if (countryCode == null) {
			if(resource) {
				countryCode = new ZCountryCodeModel("/nerfinder");
			} else {
				countryCode = new ZCountryCodeModel();
			}
		}
		return countryCode;
	}
}
