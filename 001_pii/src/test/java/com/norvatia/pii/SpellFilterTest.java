/*
 * Checks that once the spell checker is loaded, a word that fits a driver-licence pattern but is
 * spelled as English is dropped from the results.
 */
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
		// both are 12 letters or digits, Washington's licence number pattern
		JSONArray found = pii(find("driver license SMITHJA123PD relationship", 0.85, false, PIIType.USDRIVERLICENSENUMBER),
				PIIType.USDRIVERLICENSENUMBER);
		// "relationship" passes the spell check and is left out, so only the licence number
		// remains.
		assertEquals(1, found.length());
		assertEquals("SMITHJA123PD", found.getJSONObject(0).getString("detected"));
	}
}
