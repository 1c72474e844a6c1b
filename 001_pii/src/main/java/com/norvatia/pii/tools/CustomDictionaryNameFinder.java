package com.norvatia.pii.tools;

import java.util.ArrayList;
import java.util.List;

import opennlp.tools.dictionary.Dictionary;
import opennlp.tools.namefind.DictionaryNameFinder;
import opennlp.tools.util.Span;

/**
 * Finds the context words of a dictionary in the tokens and widens each match to the context
 * around it: the whole sentence, or CONTEXT_WORDS words (tokens with a letter or digit) on each
 * side of the match. A sentence ends at a token ending with '.', '!' or '?', so the tokens must
 * keep the punctuation, as those of Tokenizer do.
 */
public class CustomDictionaryNameFinder extends DictionaryNameFinder {

	public static final int CONTEXT_WORDS = 5;

	public CustomDictionaryNameFinder(Dictionary dictionary) {
		super(dictionary);
	}

	/**
	 * Returns one span per dictionary match, in token indexes with an exclusive end and the
	 * match's type. Overlapping context spans are neither merged nor removed.
	 */
	public Span[] findMatchedContext(String[] tokens, boolean fetchWholeContext) {
		Span[] matches = find(tokens);
		List<Span> spans = new ArrayList<>();
		for (Span match : matches) {
			int start = match.getStart();
			int end = match.getEnd();
			if (fetchWholeContext) {
				// Stops after the token that ends the previous sentence, so that token stays out
				// of the span.
				while (start > 0 && !isSentenceEnd(tokens[start - 1])) {
					start--;
				}
				// Tests the token before end, so the span ends just after the sentence-ending
				// token. A match whose last token ends a sentence is not widened.
				while (end < tokens.length && !isSentenceEnd(tokens[end - 1])) {
					end++;
				}
			} else {
				// Punctuation tokens are taken in without being counted. Widening stops right
				// after the fifth word, so punctuation beyond it is left out.
				for (int words = 0; start > 0 && words < CONTEXT_WORDS; start--) {
					if (isWord(tokens[start - 1])) words++;
				}
				for (int words = 0; end < tokens.length && words < CONTEXT_WORDS; end++) {
					if (isWord(tokens[end])) words++;
				}
			}
			spans.add(new Span(start, end, match.getType()));
		}
		return spans.toArray(new Span[0]);
	}

	/**
	 * The character span of each token in the content, searched in order; a token that is not in
	 * the content gets an empty span where the one before it ended.
	 */
	public static Span[] findTokenSpans(String[] tokens, String content) {
		Span[] spans = new Span[tokens.length];
		int end = 0;
		for (int i = 0; i < tokens.length; i++) {
			// Searching from the previous token's end makes a repeated or prefix-sharing token map
			// to its own occurrence. In "Parisian food in Paris", "Paris" maps to 17, not 0.
			int start = content.indexOf(tokens[i], end);
			if (start >= 0) end = start + tokens[i].length();
			spans[i] = new Span(start < 0 ? end : start, end);
		}
		return spans;
	}

	private static boolean isSentenceEnd(String token) {
		return token.endsWith(".") || token.endsWith("!") || token.endsWith("?");
	}

	private static boolean isWord(String token) {
		return token.chars().anyMatch(Character::isLetterOrDigit);
	}
}
