/*
 * Loads the Dictionary in region.bin once and shares it. getInstance creates the holder lazily
 * under a class lock, reading the file from the /nerfinder classpath folder when resource is true,
 * or from the zpii.dir or models.dir directory otherwise. The Dictionary sits in a static field,
 * so all callers and setters share it.
 */
package com.norvatia.pii.models;

import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.utils.NLPUtils;

import java.io.File;

import opennlp.tools.dictionary.Dictionary;

public class ZRegionModel {
    private static ZRegionModel region = null;
    private static Dictionary regionModel;

    // Classpath resources always use '/' as separator, independent of the platform
    private ZRegionModel(String nerfinder) throws PIIException {
        setDictionaryModel(NLPUtils.loadDictionary(ZRegionModel.class.getResourceAsStream
                (nerfinder + "/" + "region.bin")));
    }

    private ZRegionModel() throws PIIException {
        if (System.getProperty("zpii.dir") == null) {
            setDictionaryModel(NLPUtils.loadDictionary(System.getProperty("models.dir") + File.separator + "region.bin",
                    true));
        } else {
            setDictionaryModel(NLPUtils.loadDictionary(System.getProperty("zpii.dir") + File.separator + "region.bin",
                    true));
        }
    }

    public Dictionary getDictionaryModel() {
        return regionModel;
    }

    public void setDictionaryModel(Dictionary dictionaryModel) {
        ZRegionModel.regionModel = dictionaryModel;
    }

    public synchronized static ZRegionModel getInstance(boolean resource) throws PIIException {
        // Once region is set the argument no longer matters; a PIIException from loading leaves it
        // null, so a later call retries.
        if (ZRegionModel.region == null) {
            if (resource) {
                region = new ZRegionModel("/nerfinder");
            } else {
                region = new ZRegionModel();
            }
        }
        return region;
    }
}
