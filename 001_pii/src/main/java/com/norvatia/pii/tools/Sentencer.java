/*
 * Splits text into sentences using an OpenNLP sentence detector built from the shared sentence
 * model.
 */
package com.norvatia.pii.tools;

import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.models.ZSentencerModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import opennlp.tools.sentdetect.SentenceDetectorME;

public class Sentencer {
	private SentenceDetectorME sentencer;

	public Sentencer(boolean loadFromResource) throws PIIException {
		// Sentence model
		this.sentencer = new SentenceDetectorME(ZSentencerModel.getInstance(loadFromResource).getSentencerModel());
	}

	public List<String> sentence(List<String> para) throws PIIException {
		List<String> list = new ArrayList<>();
		// Sentences from all paragraphs are appended in order into one flat list, so the paragraph
		// each came from is not kept. An empty input list gives an empty result.
		for (String input : para) {
			String[] sentences = this.sentencer.sentDetect(input);
			list.addAll(Arrays.asList(sentences));
		}
		return list;
	}

	public String[] sentence(String line) throws PIIException {
		String[] sentences = this.sentencer.sentDetect(line);
		return sentences;
	}
}
