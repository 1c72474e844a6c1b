package com.norvatia.pii.models;

import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.utils.NLPUtils;

import java.io.File;

import opennlp.tools.dictionary.Dictionary;

/**
 * The ZAreaModel class provides access to the area.bin file.
 * It follows the singleton class pattern meaning only one instance of this class can be created at once.
 */
public class ZAreaModel {

	/**
	 * Both the instance and the dictionary are static, so every caller sees the one dictionary
	 * loaded first.
	 */
	private static ZAreaModel area = null;
	private static Dictionary areaModel;

	/**
	 * Private constructor of this class.
	 * @throws PIIException
	 */
	private ZAreaModel() throws PIIException {

		// zpii.dir takes precedence over models.dir when both properties are set.
		if(System.getProperty("zpii.dir") != null) {
			setDictionaryModel(NLPUtils.loadDictionary(System.getProperty("zpii.dir") + File.separator + "area.bin", true));
		}
		else {
			// If models.dir is also unset, the path starts with the text "null".
			setDictionaryModel(NLPUtils.loadDictionary(System.getProperty("models.dir") +File.separator + "area.bin", true));
        }
	}

	/**
	 * Private constructor of this class that loads area.bin from the given directory
	 * @param path
	 * @throws PIIException
	 */
	private ZAreaModel(String path) throws PIIException {
		setDictionaryModel(NLPUtils.loadDictionary(ZAreaModel.class.getResourceAsStream(path + "/" + "area.bin")));
	}

	/**
	 * Returns the instance of the area.bin file as a dictionary model
	 * @return Dictionary
	 */
	public Dictionary getDictionaryModel() {
		return areaModel;
	}

	/**
	 * Sets the areaModel object.
	 * @param areaModel
	 */
	public void setDictionaryModel(Dictionary areaModel) {
		ZAreaModel.areaModel = areaModel;
	}

	/**
	 * Returns the singleton instance of the ZAreaModel class. If not created earlier, it creates a new instance.
	 * @param resource : true if model is to be loaded from resource, false from file system
	 * @return ZAreaModel
	 * @throws PIIException
	 */
	public static synchronized ZAreaModel getInstance(boolean resource) throws PIIException {
		// The resource flag only matters on the first call; later calls return the existing
		// instance whatever flag they pass.
		if (area == null) {
			if(resource) {
				area = new ZAreaModel("/nerfinder");
			} else {
				area = new ZAreaModel();
            }
        }
        return area;
	}
}
