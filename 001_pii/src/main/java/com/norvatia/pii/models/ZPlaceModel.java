/*
 * Provides one Dictionary read from places.bin through a synchronized lazy singleton. The first
 * getInstance call chooses between the copy under the /nerfinder classpath folder and the one in a
 * directory named by system properties. It stores the result in a static field that every caller
 * reads.
 */
package com.norvatia.pii.models;

import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.utils.NLPUtils;

import java.io.File;

import opennlp.tools.dictionary.Dictionary;

public class ZPlaceModel {
    private static ZPlaceModel place = null;
    private static Dictionary placeModel;

    // Classpath resources always use '/' as separator, independent of the platform
    private ZPlaceModel(String nerfinder) throws PIIException {
        setDictionaryModel(NLPUtils.loadDictionary(ZPlaceModel.class.getResourceAsStream
                (nerfinder + "/" + "places.bin")));
    }

    private ZPlaceModel() throws PIIException {
        // zpii.dir is checked first, and models.dir is consulted only when zpii.dir is absent, so
        // setting both picks zpii.dir.
        if(System.getProperty("zpii.dir") == null) {
            setDictionaryModel(NLPUtils.loadDictionary(System.getProperty("models.dir") + File.separator + "places.bin",
                    true));
        } else {
            setDictionaryModel(NLPUtils.loadDictionary(System.getProperty("zpii.dir") + File.separator + "places.bin",
                    true));
        }
    }

    public Dictionary getDictionaryModel() {
        return placeModel;
    }

    public void setDictionaryModel(Dictionary dictionaryModel) {
        // Writes the static field, so the change is visible through every reference to this class.
        ZPlaceModel.placeModel = dictionaryModel;
    }

    public synchronized static ZPlaceModel getInstance(boolean resource) throws PIIException {
        if (ZPlaceModel.place == null) {
            if (resource) {
                place = new ZPlaceModel("/nerfinder");
            } else {
                place = new ZPlaceModel();
            }
        }
        return place;
    }
}
