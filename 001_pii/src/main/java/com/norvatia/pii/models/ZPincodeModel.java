/*
 * Keeps one shared Dictionary read from pincode.bin, created on the first getInstance call. With
 * resource true the file is read from /nerfinder on the classpath; otherwise it comes from the
 * folder in zpii.dir, falling back to models.dir. Because the Dictionary is static,
 * setDictionaryModel swaps it for every holder.
 */
package com.norvatia.pii.models;

import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.utils.NLPUtils;

import java.io.File;

import opennlp.tools.dictionary.Dictionary;

public class ZPincodeModel {
    private static ZPincodeModel pincode = null;
    private static Dictionary pincodeModel;

    // Classpath resources always use '/' as separator, independent of the platform
    private ZPincodeModel(String nerfinder) throws PIIException {
        setDictionaryModel(NLPUtils.loadDictionary(ZPincodeModel.class.getResourceAsStream
                (nerfinder + "/" + "pincode.bin")));
    }

    private ZPincodeModel() throws PIIException {
        if (System.getProperty("zpii.dir") == null) {
            setDictionaryModel(NLPUtils.loadDictionary(System.getProperty("models.dir") + File.separator + "pincode.bin",
                    true));
        } else {
            setDictionaryModel(NLPUtils.loadDictionary(System.getProperty("zpii.dir") + File.separator + "pincode.bin",
                    true));
        }
    }

    public Dictionary getDictionaryModel() {
        return pincodeModel;
    }

    public void setDictionaryModel(Dictionary dictionaryModel) {
        ZPincodeModel.pincodeModel = dictionaryModel;
    }

    public synchronized static ZPincodeModel getInstance(boolean resource) throws PIIException {
        // The first successful call fixes the source, and later resource values are ignored; a
        // failed load leaves pincode null so a later call can retry.
        if (ZPincodeModel.pincode == null) {
            if (resource) {
                pincode = new ZPincodeModel("/nerfinder");
            } else {
                pincode = new ZPincodeModel();
            }
        }
        return pincode;
    }
}
