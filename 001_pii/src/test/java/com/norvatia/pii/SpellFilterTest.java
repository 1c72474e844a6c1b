package com.norvatia.pii;

import static com.norvatia.pii.PIIQueryTest.find;
import static com.norvatia.pii.PIIQueryTest.pii;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.norvatia.pii.tools.SpellChecker;

import org.json.JSONArray;
import org.junit.jupiter.api.Test;

class SpellFilterTest {

	@Test
	void englishWordsMatchedByAnIdPatternAreDroppedOnceTheSpellCheckerIsLoaded() throws Exception {
		SpellChecker.loadSpellChecker();
		// both are 12 letters or digits, the French card number's pattern
		JSONArray found = pii(find("carte nationale X4RTBPFW4ABC relationship", 0.85, false, PIIType.FRANCENATIONALIDCARDNUMBER),
				PIIType.FRANCENATIONALIDCARDNUMBER);
		assertEquals(1, found.length());
		assertEquals("X4RTBPFW4ABC", found.getJSONObject(0).getString("detected"));
	}
}
