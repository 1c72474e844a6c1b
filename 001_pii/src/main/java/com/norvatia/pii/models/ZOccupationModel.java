/*
 * Loads the OpenNLP Dictionary stored in occupation.bin once and shares it through a lazily built
 * singleton. The first getInstance call chooses the source: the classpath folder /nerfinder when
 * resource is true, or a directory named by system properties otherwise. The Dictionary lives in a
 * static field, so every caller and the setter work on the same object.
 */
package com.norvatia.pii.models;

import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.utils.NLPUtils;

import java.io.File;

import opennlp.tools.dictionary.Dictionary;

public class ZOccupationModel {
    private static ZOccupationModel occupation = null;
    private static Dictionary occupationModel;

    // Classpath resources always use '/' as separator, independent of the platform
    private ZOccupationModel(String nerfinder) throws PIIException {
        setDictionaryModel(NLPUtils.loadDictionary(ZOccupationModel.class.getResourceAsStream
                (nerfinder + "/" + "occupation.bin")));
    }

    private ZOccupationModel() throws PIIException {
        // zpii.dir wins when set, and models.dir is read only otherwise; with zpii.dir=/opt/m on
        // Unix the path is /opt/m/occupation.bin.
        if (System.getProperty("zpii.dir") == null) {
            setDictionaryModel(NLPUtils.loadDictionary(System.getProperty("models.dir") + File.separator + "occupation.bin",
                    true));
        } else {
            setDictionaryModel(NLPUtils.loadDictionary(System.getProperty("zpii.dir") + File.separator + "occupation.bin",
                    true));
        }
    }

    public Dictionary getDictionaryModel() {
        return occupationModel;
    }

    public void setDictionaryModel(Dictionary dictionaryModel) {
        ZOccupationModel.occupationModel = dictionaryModel;
    }

    public synchronized static ZOccupationModel getInstance(boolean resource) throws PIIException {
        if (ZOccupationModel.occupation == null) {
            if (resource) {
                occupation = new ZOccupationModel("/nerfinder");
            } else {
                occupation = new ZOccupationModel();
            }
        }
        return occupation;
    }
}
