package com.norvatia.pii.tools;

import java.util.ArrayList;
import java.util.List;

import opennlp.tools.dictionary.Dictionary;
import opennlp.tools.namefind.DictionaryNameFinder;
import opennlp.tools.util.Span;

/**
 * Finds the context words of a dictionary in the tokens and widens each match to the context
 * around it: the whole sentence, or the words within CONTEXT_WORDS of the match.
 */
public class CustomDictionaryNameFinder extends DictionaryNameFinder {

	public static final int CONTEXT_WORDS = 5;

	public CustomDictionaryNameFinder(Dictionary dictionary) {
		super(dictionary);
	}

	public Span[] findMatchedContext(String[] tokens, boolean fetchWholeContext) {
		Span[] matches = find(tokens);
		List<Span> spans = new ArrayList<>();
		for (Span match : matches) {
			int start = Math.max(0, match.getStart() - CONTEXT_WORDS);
			int end = Math.min(tokens.length, match.getEnd() + CONTEXT_WORDS);
			if (fetchWholeContext) {
				start = match.getStart();
				while (start > 0 && !isSentenceEnd(tokens[start - 1])) {
					start--;
				}
				end = match.getEnd();
				while (end < tokens.length && !isSentenceEnd(tokens[end - 1])) {
					end++;
				}
			}
			spans.add(new Span(start, end, match.getType()));
		}
		return spans.toArray(new Span[0]);
	}

	private static boolean isSentenceEnd(String token) {
		return token.endsWith(".") || token.endsWith("!") || token.endsWith("?");
	}
}
