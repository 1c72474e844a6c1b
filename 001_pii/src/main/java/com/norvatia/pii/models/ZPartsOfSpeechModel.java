/*
 * Holds a single OpenNLP POSModel, loaded on the first getInstance call. A true resource flag
 * reads the model from the /nerfinder classpath folder; false reads the same file name from the
 * directory in zpii.dir, or from models.dir when zpii.dir is unset. The model is kept in a static
 * field shared by all callers.
 */
package com.norvatia.pii.models;

import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.utils.NLPUtils;

import java.io.File;

import opennlp.tools.postag.POSModel;

public class ZPartsOfSpeechModel {
    private static ZPartsOfSpeechModel partsOfSpeech = null;
    private static POSModel posModel;

    private ZPartsOfSpeechModel() throws PIIException {
        if (System.getProperty("zpii.dir") == null) {
            setPOSModel(NLPUtils.loadPOSModel(System.getProperty("models.dir") + File.separator + "opennlp-en-ud-ewt-pos-1.3-2.5.4.bin"));
        } else {
            setPOSModel(NLPUtils.loadPOSModel(System.getProperty("zpii.dir") + File.separator + "opennlp-en-ud-ewt-pos-1.3-2.5.4.bin"));
        }
    }

    // Classpath resources always use '/' as separator, independent of the platform
    private ZPartsOfSpeechModel(String nerfinderFolder) throws PIIException {
        // The leading slash makes the lookup start at the classpath root rather than in this
        // class's package.
        setPOSModel(NLPUtils.loadPOSModel(ZPartsOfSpeechModel.class.getResourceAsStream(nerfinderFolder + "/" + "opennlp-en-ud-ewt-pos-1.3-2.5.4.bin")));
    }

    public POSModel getPOSModel() {
        return posModel;
    }

    public void setPOSModel(POSModel posModel) {
        ZPartsOfSpeechModel.posModel = posModel;
    }

    public synchronized static ZPartsOfSpeechModel getInstance(boolean resource) throws PIIException {
        if (ZPartsOfSpeechModel.partsOfSpeech == null) {
            if (resource) {
                partsOfSpeech = new ZPartsOfSpeechModel("/nerfinder");
            } else {
                partsOfSpeech = new ZPartsOfSpeechModel();
            }
        }
        return partsOfSpeech;
    }
}
