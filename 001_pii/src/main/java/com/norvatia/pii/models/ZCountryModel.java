package com.norvatia.pii.models;

import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.utils.NLPUtils;

import java.io.File;

import opennlp.tools.dictionary.Dictionary;

/**
 * The ZCountryModel class loads country.bin file which is used to identify the names of countries.
 * It also follows the singleton pattern which creates only one instance of this class.
 */
public class ZCountryModel {

	/**
	 * One shared dictionary serves every caller in the JVM.
	 */
	private static ZCountryModel country = null;
	private static Dictionary countryModel;

	/**
	 * The private constructor of this class that loads the model from resource instead of file system
	 * @param path
	 * @throws PIIException
	 */
	private ZCountryModel(String path) throws PIIException {
		// Loads via getResourceAsStream, so the file must be on the classpath under the given
		// path.
		setDictionaryModel(NLPUtils.loadDictionary(ZCountryModel.class.getResourceAsStream(path + "/" + "country.bin")));
	}

	/**
	 * The private constructor of this class that loads the model from the file system
	 * @throws PIIException
	 */
	private ZCountryModel() throws PIIException {
		// Without zpii.dir the models.dir property must be set or the path begins with "null".
		if (System.getProperty("zpii.dir") == null) {
			setDictionaryModel(NLPUtils.loadDictionary(System.getProperty("models.dir") + File.separator + "country.bin", true));
		}
		else {
			setDictionaryModel(NLPUtils.loadDictionary(System.getProperty("zpii.dir") + File.separator + "country.bin", true));
		}
	}

	/**
	 * Returns the instance of the countryModel object
	 * @return Dictionary
	 */
	public Dictionary getDictionaryModel() {
		return countryModel;
	}

	/**
	 * Sets the instance of the countryModel object
	 * @param dictionaryModel
	 */
	public void setDictionaryModel(Dictionary dictionaryModel) {
		countryModel = dictionaryModel;
	}

	/**
	 * Returns the singleton instance of this class. If not present, creates a new instance.
	 * @param resource : True if the model has to be loaded from resource, false if from File system
	 * @return ZCountryModel
	 * @throws PIIException
	 */
	public static synchronized ZCountryModel getInstance(boolean resource) throws PIIException {
		// The flag is read only when no instance exists yet.
		if (country == null) {
			if(resource) {
				country = new ZCountryModel("/nerfinder");
			} else {
				country = new ZCountryModel();
			}
		}
		return country;
	}
}
