/*
 * Exercises PII detection end to end: the find helpers tokenize the content (or take the caller's
 * tokens), build a PIIQuery with a stub scorer of fixed part scores and a chosen threshold, and
 * run findPII, after which pii() digs out classified.<type>.PII. The tests check reported spans,
 * how checksum and context set the score, that a score equal to the threshold is not reported, how
 * the context window is cut, that a type's result does not change when a dictionary type runs
 * before it, and that a type whose model file is missing reports an error while other types still
 * answer.
 */
package com.norvatia.pii;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvatia.pii.tools.Tokenizer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class PIIQueryTest {

	/** Scores as the platform's scorer gives them; the threshold is a parameter. */
	static PIIScorer scorer(double threshold) {
		return scorer(threshold, 0);
	}

	/**
	 * Every part score is fixed so that expected scores can be worked out by hand; only the
	 * threshold and the OCR limit vary, and the one-argument form passes 0 for the limit.
	 */
	static PIIScorer scorer(double threshold, int ocrLimit) {
		return new PIIScorer() {
			public double getRegexScore() { return 0.5; }
			public double getContextScore() { return 0.1; }
			public double getPosChecksumScore() { return 0.4; }
			public double getDictScore() { return 0.1; }
			public double getThresholdScore() { return threshold; }
			public double getMailScorer() { return 1.0; }
			public double getNoChecksumScore() { return 0.35; }
			public double getNegChecksumScore() { return -0.2; }
			public int getOCRMisRepLimit() { return ocrLimit; }
		};
	}

	static JSONObject find(String content, double threshold, boolean wholeContext, PIIType... types) {
		return find(content, scorer(threshold), new PIIQueryConfig.Builder().withFetchWholeContext(wholeContext).build(), types);
	}

	static JSONObject find(String content, PIIScorer scorer, PIIQueryConfig config, PIIType... types) {
		// The tokenizer loads from resources only when the config says so, matching how the query
		// itself is configured.
		return find(content, new Tokenizer(config.isLoadFromResource()).tokenizeCore(content), scorer, config, types);
	}

	static JSONObject find(String content, String[] tokens, PIIScorer scorer, PIIQueryConfig config, PIIType... types) {
		return new PIIQuery(Arrays.asList(types), content, tokens, scorer, config).findPII(true);
	}

	static JSONArray pii(JSONObject response, PIIType type) {
		// getJSONArray throws when the type has no PII key, which is the case when nothing passes
		// the threshold; thresholdIsStrict checks that key with has instead.
		return response.getJSONObject("classified").getJSONObject(type.toString()).getJSONArray("PII");
	}

	@Test
	void findsRegexPIIWithChecksumAndSpan() {
		JSONObject response = find("credit card: 4111111111111111 and aadhaar 2341 2341 2346", 0.85, false,
				PIIType.INTERNATIONALCREDITCARDNUMBER, PIIType.INDIAAADHAAR);
		JSONObject card = pii(response, PIIType.INTERNATIONALCREDITCARDNUMBER).getJSONObject(0);
		assertEquals("4111111111111111", card.getString("detected"));
		// "credit card: " is 13 characters, so the match starts at 13, and the end index 29 = 13 +
		// 16 digits is exclusive.
		assertEquals(13, card.getInt("startIndex"));
		assertEquals(29, card.getInt("endIndex"));
		assertEquals("TRUE", card.getString("hasPassChecksum"));
		assertEquals("TRUE", card.getString("hasPassContext"));
		JSONObject aadhaar = pii(response, PIIType.INDIAAADHAAR).getJSONObject(0);
		assertEquals("2341 2341 2346", aadhaar.getString("detected"));
		assertEquals(1.0, aadhaar.getDouble("score"));
		assertTrue(response.getJSONObject("error").isEmpty());
		// the same digits inside a longer number before the match
		JSONObject later = pii(find("ref 12341 2341 23460, aadhaar 2341 2341 2346", 0.85, false, PIIType.INDIAAADHAAR), PIIType.INDIAAADHAAR).getJSONObject(0);
		// "ref 12341 2341 23460, aadhaar " is 30 characters long; the same digits also occur at
		// index 5 inside the longer number, so a span taken from the first copy in the text would
		// give 5.
		assertEquals(30, later.getInt("startIndex"));
	}

	@Test
	void checksumAndContextSetTheScore() {
		// threshold below every score, so that each match is reported with its score
		JSONArray found = pii(find("2341 2341 2346 and 2341 2341 2347", -1, false, PIIType.INDIAAADHAAR), PIIType.INDIAAADHAAR);
		// 0.9 = regex 0.5 + checksum 0.4, with no context word; the second number gives 0.3 =
		// regex 0.5 + the negative checksum -0.2.
		assertEquals(0.9, found.getJSONObject(0).getDouble("score"));
		assertEquals("FALSE", found.getJSONObject(0).getString("hasPassContext"));
		assertEquals(0.3, found.getJSONObject(1).getDouble("score"));
		assertEquals("FALSE", found.getJSONObject(1).getString("hasPassChecksum"));

		JSONObject withContext = find("aadhaar 2341 2341 2346", -1, false, PIIType.INDIAAADHAAR);
		JSONObject match = pii(withContext, PIIType.INDIAAADHAAR).getJSONObject(0);
		// The keyword adds the context score: 0.5 + 0.4 + 0.1 = 1.0.
		assertEquals(1.0, match.getDouble("score"));
		assertEquals("TRUE", match.getString("hasPassContext"));
	}

	@Test
	void thresholdIsStrict() {
		String text = "aadhaar 2341 2341 2346";
		// A score of 1.0 against a threshold of 1.0 is not reported, and with no match the type's
		// object has no PII key at all.
		assertFalse(find(text, 1.0, false, PIIType.INDIAAADHAAR).getJSONObject("classified").getJSONObject("IndiaAadhaar").has("PII"));
		assertEquals(1, pii(find(text, 0.99, false, PIIType.INDIAAADHAAR), PIIType.INDIAAADHAAR).length());
	}

	@Test
	void contextIsTheWordsNearTheKeywordOrWithWholeContextItsSentence() {
		String text = "Hello there. One, two three: aadhaar 2341 2341 2346, was checked. Bye.";
		for (boolean wholeContext : new boolean[] {false, true}) {
			JSONObject context = find(text, 0.85, wholeContext, PIIType.INDIAAADHAAR).getJSONObject("classified")
					.getJSONObject("IndiaAadhaar").getJSONArray("CONTEXT").getJSONObject(0);
			// Without whole context the window reaches back across the sentence break to "Hello"
			// and stops before the final period; with it, the context is exactly the keyword's
			// sentence, period included.
			assertEquals(wholeContext ? "One, two three: aadhaar 2341 2341 2346, was checked." : "Hello there. One, two three: aadhaar 2341 2341 2346, was checked",
					context.getString("detected"));
			// In both modes the reported indices must cut the same text out of the input.
			assertEquals(context.getString("detected"), text.substring(context.getInt("startIndex"), context.getInt("endIndex")));
		}
	}

	@Test
	void aTypeAnswersAloneAsAfterADictionaryTypeThatTrimsTheTokens() {
		// the caller's tokens keep the colon, so "card:" is no context word
		String text = "credit card: 4111111111111111";
		String[] tokens = text.split(" ");
		PIIQueryConfig config = new PIIQueryConfig.Builder().build();
		// A threshold of -1 reports every match, so any difference between the two results shows
		// up.
		JSONObject alone = find(text, tokens, scorer(-1), config, PIIType.INTERNATIONALCREDITCARDNUMBER).getJSONObject("classified");
		JSONObject afterCity = find(text, tokens, scorer(-1), config, PIIType.CITY, PIIType.INTERNATIONALCREDITCARDNUMBER).getJSONObject("classified");
		// similar compares the two JSON objects by content; on failure the message prints the
		// combined result.
		assertTrue(alone.getJSONObject("InternationalCreditCardNumber").similar(afterCity.getJSONObject("InternationalCreditCardNumber")), afterCity.toString());
	}

	@Test
	void failingTypeReportsItsStatusWhileOthersAnswer() throws Exception {
		// zpii.dir names the model directory; the test builds a copy that lacks only
		// ireland.PPSNFinder.bin and points the property at that copy.
		Path dir = Paths.get(System.getProperty("zpii.dir"));
		Path broken = Files.createTempDirectory("zpii");
		Files.createDirectory(broken.resolve("context"));
		Files.copy(dir.resolve("en-tokenizer-custom.bin"), broken.resolve("en-tokenizer-custom.bin"));
		try (Stream<Path> files = Files.list(dir.resolve("context"))) {
			for (Path file : (Iterable<Path>) files::iterator) {
				if (!file.getFileName().toString().equals("ireland.PPSNFinder.bin")) {
					Files.copy(file, broken.resolve("context").resolve(file.getFileName()));
				}
			}
		}
		System.setProperty("zpii.dir", broken.toString());
		try {
			JSONObject response = find("PPSN 1234567T card 4111111111111111", 0.85, false,
					PIIType.IRELANDPPSN, PIIType.INTERNATIONALCREDITCARDNUMBER);
			// The missing model shows up under error, keyed by the type's text IrelandPPSN, while
			// the card type still reports its one match.
			assertEquals("RESOURCE_NOT_FOUND", response.getJSONObject("error").getJSONObject("IrelandPPSN").getString("status"));
			assertEquals(1, pii(response, PIIType.INTERNATIONALCREDITCARDNUMBER).length());
		} finally {
			// Restores the directory even when an assertion fails, because other tests read the
			// same property.
			System.setProperty("zpii.dir", dir.toString());
		}
	}
}
