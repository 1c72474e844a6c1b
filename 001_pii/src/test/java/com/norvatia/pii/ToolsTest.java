/*
 * Runs the text tools in sequence on two sentences: sentence splitting, tokenizing, POS tagging of
 * those tokens, lemmatizing from tokens and tags together, then spell checking. Each tool is built
 * with false as its loading flag.
 */
package com.norvatia.pii;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvatia.pii.tools.Lemmatizer;
import com.norvatia.pii.tools.Pos;
import com.norvatia.pii.tools.Sentencer;
import com.norvatia.pii.tools.SpellChecker;
import com.norvatia.pii.tools.Tokenizer;

import org.junit.jupiter.api.Test;

class ToolsTest {

	@Test
	void toolsWorkOnASentence() throws Exception {
		String text = "The engineers were flying to Paris. They visited two museums.";
		assertArrayEquals(new String[] {"The engineers were flying to Paris.", "They visited two museums."},
				new Sentencer(false).sentence(text));
		String[] tokens = new Tokenizer(false).tokenizeCore(text);
		assertArrayEquals(new String[] {"The", "engineers", "were", "flying", "to", "Paris", ".", "They", "visited", "two", "museums", "."},
				tokens);
		// a word between two splits of one whitespace piece stays whole
		assertArrayEquals(new String[] {"(", "India", ")", "."}, new Tokenizer(false).tokenizeCore("(India)."));
		String[] tags = new Pos(false).pos(tokens);
		// The indexes follow the token array above: 1 is "engineers", 5 "Paris", 3 "flying" and 10
		// "museums".
		assertEquals("NN", tags[1]);
		assertEquals("NNP", tags[5]);
		String[] lemmas = new Lemmatizer(false).lemmatize(tokens, tags);
		assertEquals("fly", lemmas[3]);
		assertEquals("museum", lemmas[10]);
		// The spell checker is loaded statically and must be loaded before spell is called.
		SpellChecker.loadSpellChecker();
		assertTrue(SpellChecker.spell("museum"));
		assertFalse(SpellChecker.spell("musuem"));
	}
}
