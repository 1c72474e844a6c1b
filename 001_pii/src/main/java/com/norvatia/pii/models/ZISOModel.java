package com.norvatia.pii.models;

import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.utils.NLPUtils;

import java.io.File;

import opennlp.tools.dictionary.Dictionary;

/**
 * The ZISOModel class loads a list of ISO standard values from iso.bin file.
 * It also follows singleton pattern meaning only one instance of this class can be present.
 */
public class ZISOModel {

    /**
     * Only one ISO dictionary is held for the whole JVM.
     */
    private static ZISOModel iso = null;
    private static Dictionary isoModel;

    /**
     * The private constructor of this class.
     * It initializes the isoModel object from the resource.
     * @param path
     * @throws PIIException
     */
    private ZISOModel(String path) throws PIIException {
          // Reads the resource stream, so iso.bin must be present on the classpath.
          setDictionaryModel(NLPUtils.loadDictionary(ZISOModel.class.getResourceAsStream(path + "/" + "iso.bin")));
       }

    /**
     * The private constructor of this class.
     * It initializes the isoModel object from the file system.
     * @throws PIIException
     */
    private ZISOModel() throws PIIException {
 
    	// zpii.dir is preferred; models.dir is used only without it.
    	if(System.getProperty("zpii.dir") == null) {
    		    setDictionaryModel(NLPUtils.loadDictionary(System.getProperty("models.dir") + File.separator + "iso.bin", true));
    	}
    	else {
    		    setDictionaryModel(NLPUtils.loadDictionary(System.getProperty("zpii.dir") + File.separator + "iso.bin", true));
    	}
       }

    /**
     * Returns the instance of the object isoModel.
     * @return Dictionary
     */
    public Dictionary getDictionaryModel() {
          return isoModel;
       }

    /**
     * Sets the value of the isoModel object
     * @param isoModel
     */
    public void setDictionaryModel(Dictionary isoModel) {
          ZISOModel.isoModel = isoModel;
       }

    /**
     * Returns the singleton instance of the class. If not present, creates a new instance.
     * @param resource : true if the model is to be loaded from resource, false from file system
     * @return ZISOModel
     * @throws PIIException
     */
    public static synchronized ZISOModel getInstance(boolean resource) throws PIIException {
          // Once created, the instance is returned for every call, regardless of the flag passed.
          if (iso == null) {
        	  if(resource) {
        		      iso = new ZISOModel("/nerfinder");
        	  } else {
        		      iso = new ZISOModel();
        	  }
          }
          return iso;
       }
}
