/*
 * Holds the single OpenNLP TokenizerModel, loaded from en-tokenizer-custom.bin on the first
 * getInstance call. The resource flag chooses between the classpath folder /nerfinder and a
 * directory from system properties. The model is kept in a static field, so setTokenizerModel
 * changes it for every caller.
 */
package com.norvatia.pii.models;

import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.utils.NLPUtils;

import java.io.File;

import opennlp.tools.tokenize.TokenizerModel;

public class ZTokenizerModel {
    private static ZTokenizerModel tokenizer = null;
    private static TokenizerModel tokenizerModel;

    private ZTokenizerModel() throws PIIException {
        // zpii.dir overrides models.dir; with models.dir=/data and no zpii.dir, the Unix path is
        // /data/en-tokenizer-custom.bin.
        if (System.getProperty("zpii.dir") == null) {
            setTokenizerModel(NLPUtils.loadTokenizerModel(System.getProperty("models.dir") + File.separator + "en-tokenizer-custom.bin"));
        } else {
            setTokenizerModel(NLPUtils.loadTokenizerModel(System.getProperty("zpii.dir") + File.separator + "en-tokenizer-custom.bin"));
        }

    }

    // Classpath resources always use '/' as separator, independent of the platform
    private ZTokenizerModel(String nerfinderFolder) throws PIIException {
        setTokenizerModel(NLPUtils.loadTokenizerModel(ZTokenizerModel.class.getResourceAsStream(nerfinderFolder + "/" + "en-tokenizer-custom.bin")));
    }

    public TokenizerModel getTokenizerModel() {
        return tokenizerModel;
    }

    public void setTokenizerModel(TokenizerModel tokenizerModel) {
        ZTokenizerModel.tokenizerModel = tokenizerModel;
    }

    public synchronized static ZTokenizerModel getInstance(boolean resource) throws PIIException {
        // The class lock keeps concurrent first calls from loading the model twice.
        if (ZTokenizerModel.tokenizer == null) {
            if (resource) {
                tokenizer = new ZTokenizerModel("/nerfinder");
            } else {
                tokenizer = new ZTokenizerModel();
            }
        }
        return tokenizer;
    }
}
