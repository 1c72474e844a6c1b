/*
 * Loads the Dictionary in person.bin once and returns it through a synchronized lazy singleton.
 * The first getInstance call decides whether the file comes from the classpath folder /nerfinder
 * or from a directory set by system properties. The result is stored statically, so all callers
 * share one Dictionary.
 */
package com.norvatia.pii.models;

import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.utils.NLPUtils;

import java.io.File;

import opennlp.tools.dictionary.Dictionary;

public class ZPersonModel {
    private static ZPersonModel person = null;
    private static Dictionary personModel;

    // Classpath resources always use '/' as separator, independent of the platform
    private ZPersonModel(String nerfinder) throws PIIException {
        setDictionaryModel(NLPUtils.loadDictionary(ZPersonModel.class.getResourceAsStream
                (nerfinder + "/" + "person.bin")));
    }

    private ZPersonModel() throws PIIException {
        // With zpii.dir unset and models.dir=/data, the path is /data/person.bin on Unix.
        if (System.getProperty("zpii.dir") == null) {
            setDictionaryModel(NLPUtils.loadDictionary(System.getProperty("models.dir") + File.separator + "person.bin",
                    true));
        } else {
            setDictionaryModel(NLPUtils.loadDictionary(System.getProperty("zpii.dir") + File.separator + "person.bin",
                    true));
        }
    }

    public Dictionary getDictionaryModel() {
        return personModel;
    }

    public void setDictionaryModel(Dictionary dictionaryModel) {
        ZPersonModel.personModel = dictionaryModel;
    }

    public synchronized static ZPersonModel getInstance(boolean resource) throws PIIException {
        // Synchronizing on the class means concurrent first calls build only one holder and read
        // the file only once.
        if (ZPersonModel.person == null) {
            if (resource) {
                person = new ZPersonModel("/nerfinder");
            } else {
                person = new ZPersonModel();
            }
        }
        return person;
    }
}
