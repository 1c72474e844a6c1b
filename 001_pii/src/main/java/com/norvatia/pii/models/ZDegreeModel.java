package com.norvatia.pii.models;

import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.utils.NLPUtils;

import java.io.File;

import opennlp.tools.dictionary.Dictionary;

/**
 * The ZDegreeModel class loads degree.bin file which is used to detect the degree in a text.
 * It also follows the singleton pattern which creates only one instance of this class.
 */
public class ZDegreeModel {

	/**
	 * Instance and dictionary are static, so only one degree dictionary is ever loaded.
	 */
	private static ZDegreeModel degree=null;
	private static Dictionary degreeModel;

	/**
	 * The private constructor of this class that loads the model from the resource.
	 * @param path
	 * @throws PIIException
	 */
	private ZDegreeModel(String path) throws PIIException {
		// Reads from the classpath stream, so the file must be packaged with the application.
		setDictionaryModel(NLPUtils.loadDictionary(ZDegreeModel.class.getResourceAsStream(path + "/" + "degree.bin")));
	}

	/**
	 * The private constructor that loads the model from the file system
	 * @throws PIIException
	 */
	private ZDegreeModel() throws PIIException {
		// zpii.dir overrides models.dir when present.
		if (System.getProperty("zpii.dir") == null) {
			setDictionaryModel(NLPUtils.loadDictionary(System.getProperty("models.dir") + File.separator + "degree.bin", true));
		}
		else {
			setDictionaryModel(NLPUtils.loadDictionary(System.getProperty("zpii.dir") + File.separator + "degree.bin", true));
		}
	}

	/**
	 * Returns the instance of the degreeModel object
	 * @return Dictionary
	 */
	public Dictionary getDictionaryModel() {
		return degreeModel;
	}

	/**
	 * Sets the value of the degreeModel object
	 * @param degreeModel
	 */
	public void setDictionaryModel(Dictionary degreeModel) {
		ZDegreeModel.degreeModel = degreeModel;
	}

	/**
	 * Returns the singleton instance of this class. If not present, creates a new instance.
	 * @param resource : true if the model is to be loaded from resource, false from file system
	 * @return ZDegreeModel
	 * @throws PIIException
	 */
	public static synchronized ZDegreeModel getInstance(boolean resource) throws PIIException {
		// Synchronized so concurrent first calls load the file only once.
		if (degree == null) {
			if(resource) {
				degree = new ZDegreeModel("/nerfinder");
			} else {
				degree = new ZDegreeModel();
			}
		}
		return degree;
	}
}
