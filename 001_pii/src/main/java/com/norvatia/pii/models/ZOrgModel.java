/*
 * Supplies one shared Dictionary read from org.bin. getInstance builds the holder on its first
 * call, reading the file from /nerfinder on the classpath or from a directory given by system
 * properties. Because the field is static, a later setDictionaryModel call changes what every
 * holder returns.
 */
package com.norvatia.pii.models;

import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.utils.NLPUtils;

import java.io.File;

import opennlp.tools.dictionary.Dictionary;

public class ZOrgModel {
    private static ZOrgModel org = null;
    private static Dictionary orgModel;

    // Classpath resources always use '/' as separator, independent of the platform
    private ZOrgModel(String nerfinder) throws PIIException {
        setDictionaryModel(NLPUtils.loadDictionary(ZOrgModel.class.getResourceAsStream
                (nerfinder + "/" + "org.bin")));
    }

    private ZOrgModel() throws PIIException {
        if (System.getProperty("zpii.dir") == null) {
            setDictionaryModel(NLPUtils.loadDictionary(System.getProperty("models.dir") + File.separator + "org.bin",
                    true));
        } else {
            setDictionaryModel(NLPUtils.loadDictionary(System.getProperty("zpii.dir") + File.separator + "org.bin",
                    true));
        }
    }

    public Dictionary getDictionaryModel() {
        return orgModel;
    }

    public void setDictionaryModel(Dictionary dictionaryModel) {
        ZOrgModel.orgModel = dictionaryModel;
    }

    public synchronized static ZOrgModel getInstance(boolean resource) throws PIIException {
        // Only the first call that succeeds constructs the holder, so its resource flag fixes the
        // source and later flags are ignored; a thrown PIIException leaves org null, so the next
        // call tries again.
        if (ZOrgModel.org == null) {
            if (resource) {
                org = new ZOrgModel("/nerfinder");
            } else {
                org = new ZOrgModel();
            }
        }
        return org;
    }
}
