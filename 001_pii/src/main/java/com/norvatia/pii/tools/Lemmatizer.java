/*
 * Wraps an OpenNLP lemmatizer built from the shared lemmatizer model and turns tokens with their
 * POS tags into lemmas, for one sentence or for a list of sentences.
 */
package com.norvatia.pii.tools;

import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.models.ZLemmatizerModel;

import java.util.ArrayList;
import java.util.List;

import opennlp.tools.lemmatizer.LemmatizerME;

public class Lemmatizer {
	private LemmatizerME lemma;

	public Lemmatizer(boolean loadFromResource) throws PIIException {
		// Lemmatizer model
		this.lemma = new LemmatizerME(ZLemmatizerModel.getInstance(loadFromResource).getLemmatizerModel());
	}

	public List<String[]> lemmatize(List<String[]> line, List<String[]> posline)
			throws PIIException {
		List<String[]> list = new ArrayList<>();
		// Sentences and tag arrays are paired by index, and the loop stops at the shorter list, so
		// extra entries in either list are skipped.
		for (int i = 0; i < line.size() && i < posline.size(); i++) {
			String[] lemmas = this.lemma.lemmatize(line.get(i), posline.get(i));
			list.add(lemmas);
		}
		return list;
	}

	public String[] lemmatize(String[] tokens, String[] pos) throws PIIException {
		return this.lemma.lemmatize(tokens, pos);
	}
}
