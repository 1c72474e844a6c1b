/*
 * Holds the one OpenNLP SentenceModel read from en-sent.bin, built on the first getInstance call.
 * A true flag reads the file from /nerfinder on the classpath. A false flag reads it from the
 * zpii.dir directory or, when that property is unset, from models.dir.
 */
package com.norvatia.pii.models;

import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.utils.NLPUtils;

import java.io.File;

import opennlp.tools.sentdetect.SentenceModel;

public class ZSentencerModel {
    private static ZSentencerModel sentencer = null;
    private static SentenceModel sentenceModel;

    private ZSentencerModel() throws PIIException {
        // For example, zpii.dir=/opt/m on Unix gives /opt/m/en-sent.bin.
        if (System.getProperty("zpii.dir") == null) {
            setSentenceModel(NLPUtils.loadSentencerModel(System.getProperty("models.dir") + File.separator + "en-sent.bin"));
        } else {
            setSentenceModel(NLPUtils.loadSentencerModel(System.getProperty("zpii.dir") + File.separator + "en-sent.bin"));
        }
    }

    // Classpath resources always use '/' as separator, independent of the platform
    private ZSentencerModel(String nerfinderFolder) throws PIIException {
        setSentenceModel(NLPUtils.loadSentencerModel(ZSentencerModel.class.getResourceAsStream(nerfinderFolder + "/" + "en-sent.bin")));
    }

    public SentenceModel getSentencerModel() {
        return sentenceModel;
    }

    /**
     * Unlike the getter, this setter is static, so it can replace the shared model even before any
     * instance exists.
     */
    public static void setSentenceModel(SentenceModel sentencerModel) {
        ZSentencerModel.sentenceModel = sentencerModel;
    }

    public synchronized static ZSentencerModel getInstance(boolean resource) throws PIIException {
        if (ZSentencerModel.sentencer == null) {
            if (resource) {
                sentencer = new ZSentencerModel("/nerfinder");
            } else {
                sentencer = new ZSentencerModel();
            }
        }
        return sentencer;
    }
}
