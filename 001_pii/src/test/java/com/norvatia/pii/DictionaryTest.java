/*
 * Checks the dictionary types through PIIQueryTest.find, with the part-of-speech tagger turned off
 * or on through PIIQueryConfig. The helper detected returns the "detected" text of each match of
 * one type as a list of strings. The tests cover one entry per type, the character span of a
 * match, and how the tagger filters words.
 */
package com.norvatia.pii;

import static com.norvatia.pii.PIIQueryTest.find;
import static com.norvatia.pii.PIIQueryTest.scorer;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class DictionaryTest {

	static List<String> detected(String content, boolean usePOSTagger, PIIType type) {
		PIIQueryConfig config = new PIIQueryConfig.Builder().withUsePOSTagger(usePOSTagger).build();
		JSONObject classified = find(content, scorer(0), config, type).getJSONObject("classified");
		List<String> found = new ArrayList<>();
		// A type with no match has no key under "classified", so this check returns an empty list
		// instead of throwing.
		if (classified.has(type.toString())) {
			classified.getJSONObject(type.toString()).getJSONArray("PII").forEach(match -> found.add(((JSONObject) match).getString("detected")));
		}
		return found;
	}

	@Test
	void eachDictionaryTypeFindsItsEntryWithAndWithoutThePosTagger() {
		String text = "Mary is a pilot from Mumbai in Maharashtra in India and now lives in Manhattan near Marina Beach"
				+ " with a Maori friend from Cornwall who has an MBA and works at Google with country code IN or IND and pin 600001";
		Map<PIIType, String> entries = new LinkedHashMap<>();
		entries.put(PIIType.PERSONNAME, "Mary");
		entries.put(PIIType.OCCUPATION, "pilot");
		entries.put(PIIType.CITY, "Mumbai");
		entries.put(PIIType.STATE, "Maharashtra");
		entries.put(PIIType.COUNTRY, "India");
		entries.put(PIIType.AREA, "Manhattan");
		entries.put(PIIType.PLACE, "Marina Beach");
		entries.put(PIIType.ETHNICITY, "Maori");
		entries.put(PIIType.REGION, "Cornwall");
		entries.put(PIIType.DEGREE, "MBA");
		entries.put(PIIType.ORGANIZATION, "Google");
		entries.put(PIIType.COUNTRYCODE, "IN");
		entries.put(PIIType.ISO, "IND");
		entries.put(PIIType.PINCODE, "600001");
		for (boolean usePOSTagger : new boolean[] {false, true}) {
			// Each type must yield exactly its own entry, whether the tagger is off or on. For
			// COUNTRYCODE this means "IN" is found and the lowercase "in" words of the sentence
			// are not.
			entries.forEach((type, entry) -> assertEquals(List.of(entry), detected(text, usePOSTagger, type), type + " " + usePOSTagger));
		}
	}

	@Test
	void matchSpanIsThatOfItsTokensInTheText() {
		// "Paris" also starts "Parisian", and the words of "Marina Beach" are two spaces apart
		String text = "Parisian food in Paris near Marina  Beach";
		PIIQueryConfig config = new PIIQueryConfig.Builder().build();
		JSONObject city = PIIQueryTest.pii(find(text, scorer(0), config, PIIType.CITY), PIIType.CITY).getJSONObject(0);
		// Paris starts at 17, after "Parisian food in " (9 + 5 + 3 characters), and not at 0,
		// where "Parisian" begins.
		assertEquals(17, city.getInt("startIndex"));
		assertEquals(22, city.getInt("endIndex"));
		JSONObject place = PIIQueryTest.pii(find(text, scorer(0), config, PIIType.PLACE), PIIType.PLACE).getJSONObject(0);
		// The span runs from the start of the first token to the end of the last, so it keeps both
		// spaces.
		assertEquals("Marina  Beach", text.substring(place.getInt("startIndex"), place.getInt("endIndex")));
	}

	@Test
	void posTaggerKeepsOnlyNouns() {
		String text = "The pilot said that we pilot the drones";
		assertEquals(List.of("pilot", "pilot"), detected(text, false, PIIType.OCCUPATION));
		// With the tagger on, only the first "pilot" is kept, and the verb in "we pilot the
		// drones" is dropped.
		assertEquals(List.of("pilot"), detected(text, true, PIIType.OCCUPATION));
	}
}
