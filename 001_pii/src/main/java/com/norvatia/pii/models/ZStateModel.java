/*
 * Supplies one Dictionary read from state.bin through a lazily created, synchronized singleton.
 * The first getInstance call loads the file either from the /nerfinder classpath folder or from
 * the directory in zpii.dir, else models.dir. It keeps the result in a static field that every
 * caller and setDictionaryModel share.
 */
package com.norvatia.pii.models;

import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.utils.NLPUtils;

import java.io.File;

import opennlp.tools.dictionary.Dictionary;

public class ZStateModel {
    private static ZStateModel state = null;
    private static Dictionary stateModel;

    // Classpath resources always use '/' as separator, independent of the platform
    private ZStateModel(String nerfinder) throws PIIException {
        setDictionaryModel(NLPUtils.loadDictionary(ZStateModel.class.getResourceAsStream
                (nerfinder + "/" + "state.bin")));
    }

    private ZStateModel() throws PIIException {
        if (System.getProperty("zpii.dir") == null) {
            setDictionaryModel(NLPUtils.loadDictionary(System.getProperty("models.dir") + File.separator + "state.bin",
                    true));
        } else {
            setDictionaryModel(NLPUtils.loadDictionary(System.getProperty("zpii.dir") + File.separator + "state.bin",
                    true));
        }
    }

    public Dictionary getDictionaryModel() {
        return stateModel;
    }

    public void setDictionaryModel(Dictionary dictionaryModel) {
        ZStateModel.stateModel = dictionaryModel;
    }

    public synchronized static ZStateModel getInstance(boolean resource) throws PIIException {
        // Later calls return the existing holder whatever resource they pass; a failed first load
        // leaves state null, so the next call retries.
        if (ZStateModel.state == null) {
            if (resource) {
                state = new ZStateModel("/nerfinder");
            } else {
                state = new ZStateModel();
            }
        }
        return state;
    }
}
