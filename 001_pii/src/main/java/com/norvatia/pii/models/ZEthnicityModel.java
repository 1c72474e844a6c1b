package com.norvatia.pii.models;

import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.utils.NLPUtils;

import java.io.File;

import opennlp.tools.dictionary.Dictionary;

/**
 * The ZEthnicityModel class loads the ethnicity.bin file.
 * This can then later on be used to identify the ethnicity values from the text.
 * This class follows the singleton pattern, meaning that only one instance of this class can be present at a time.
 */
public class ZEthnicityModel {

    /**
     * The static dictionary is shared by every user of this class.
     */
    private static ZEthnicityModel ethnicity = null;
    private static Dictionary ethnicityModel;

    /**
     * The private constructor of this class.
     * It initializes the dictionaryModel object with contents of the resource
     * @param path
     * @throws PIIException
     */
    private ZEthnicityModel(String path) throws PIIException {
          // Loads through the classpath, so a missing resource fails at this step.
          setDictionaryModel(
            NLPUtils.loadDictionary(ZEthnicityModel.class.getResourceAsStream(path + "/" + "ethnicity.bin")));
       }
    
    
    /**
     * The private constructor of this class.
     * @throws PIIException
     */
    private ZEthnicityModel() throws PIIException {

    	// Falls back to models.dir when zpii.dir is not set.
    	if(System.getProperty("zpii.dir") == null) {
             setDictionaryModel(
               NLPUtils.loadDictionary(System.getProperty("models.dir") + File.separator + "ethnicity.bin", true));
    	}
    	else {
    		setDictionaryModel(
                    NLPUtils.loadDictionary(System.getProperty("zpii.dir") + File.separator + "ethnicity.bin", true));
            }
       }

    /**
     * Returns the instance of the ethnicityModel object
     * @return Dictionary
     */
    public Dictionary getDictionaryModel() {
          return ethnicityModel;
       }

    /**
     * Sets the value of the ethnicityModel object
     * @param dictionaryModel
     */
    public void setDictionaryModel(Dictionary dictionaryModel) {
          ethnicityModel = dictionaryModel;
       }

    /**
     * Returns the singleton instance of the class. If not present, creates a new instance of the class.
     * @param resource : true if the model is to be loaded from resource, false from file system
     * @return ZEthnicityModel
     * @throws PIIException
     */
    public static synchronized ZEthnicityModel getInstance(boolean resource) throws PIIException {
          // Synchronized creation ensures a single load even under concurrent first calls; the
          // flag on later calls has no effect.
          if (ethnicity == null) {
        	  if(resource) {
        		     ethnicity = new ZEthnicityModel("/nerfinder");
        	  } else {
        		     ethnicity = new ZEthnicityModel();
        	  }
          }
          return ethnicity;
       }
}
