package com.norvatia.pii.models;

import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.utils.NLPUtils;

import java.io.File;

import opennlp.tools.lemmatizer.LemmatizerModel;

/**
 * The ZLemmatizerModel class provide access to the en-lemmatizer.bin
 * This is primarily used for loading the en-lemmatizer binary to the application.
 * It follows the singleton pattern meaning only one instance of this class can be created.
 */
public class ZLemmatizerModel {

    /**
     * Holds a lemmatizer model rather than a dictionary, but follows the same single-instance
     * rule.
     */
    private static ZLemmatizerModel lemmatizer = null;
    private static LemmatizerModel lemmatizerModel;

    /**
     * The private constructor of this class loads en-lemmatizer.bin from the resource
     * @param path
     * @throws PIIException
     */
    private ZLemmatizerModel(String path) throws PIIException {
          // Reads the resource as a classpath stream, so the binary must be packaged with the
          // code.
          setLemmatizerModel(NLPUtils.loadLemmatizerModel(ZLemmatizerModel.class
            .getResourceAsStream(path + "/" + "en-lemmatizer.bin")));
       }

    /**
     * The private constructor of this class loads en-lemmatizer.bin from the file system
     * @throws PIIException
     */
    private ZLemmatizerModel() throws PIIException {
    	// Without zpii.dir, the lemmatizer file is looked up under models.dir.
    	if(System.getProperty("zpii.dir") == null) {
    		setLemmatizerModel(NLPUtils.loadLemmatizerModel(System.getProperty("models.dir") + File.separator + "en-lemmatizer.bin"));
    	}
    	else {
    		setLemmatizerModel(NLPUtils.loadLemmatizerModel(System.getProperty("zpii.dir") +File.separator + "en-lemmatizer.bin"));
    	}
       }

    /**
     * Returns the instance of the lemmatizer model
     * @return LemmatizerModel
     */
    public LemmatizerModel getLemmatizerModel() {
          return lemmatizerModel;
       }

    /**
     * Sets the lemmatizerModel value
     * @param lemmatizerModel
     */
    public void setLemmatizerModel(LemmatizerModel lemmatizerModel) {
          ZLemmatizerModel.lemmatizerModel = lemmatizerModel;
       }

    /**
     * Returns the singleton instance of the class. If not present, creates a new instance.
     * @param resource : true if the model is to be loaded from resource, false from file system
     * @return ZLemmatizerModel
     * @throws PIIException
     */
    public static synchronized ZLemmatizerModel getInstance(boolean resource) throws PIIException {
          // Synchronized so that the large model is loaded only once, even with concurrent first
          // callers.
          if (lemmatizer == null) {
        	  if(resource) {
        		      lemmatizer = new ZLemmatizerModel("/nerfinder");
        	  } else {
        		      lemmatizer = new ZLemmatizerModel();
        	  }
          }
          return lemmatizer;
       }
}
