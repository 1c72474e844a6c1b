/*
 * Checks Aadhaar detection with the OCR corrector on, where letters stand in for digits. Each test
 * runs one query through match and reads the flags and score of the first match.
 */
package com.norvatia.pii;

import static com.norvatia.pii.PIIQueryTest.find;
import static com.norvatia.pii.PIIQueryTest.pii;
import static com.norvatia.pii.PIIQueryTest.scorer;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class OcrTest {

	static JSONObject match(String content, int ocrLimit) {
		// Runs on every call, so no test relies on another having loaded the OCR characters first.
		PIIFinder.loadOcrChars();
		PIIQueryConfig config = new PIIQueryConfig.Builder().withOcrCorrector(true).build();
		// ocrLimit goes to the scorer as its second argument.
		return pii(find(content, scorer(-1, ocrLimit), config, PIIType.INDIAAADHAAR), PIIType.INDIAAADHAAR).getJSONObject(0);
	}

	@Test
	void ocrMisreadAadhaarIsRepairedAndPassesItsChecksum() {
		JSONObject match = match("aadhaar 234I 2341 2346", 1);
		// The reported text keeps the letter I, even though the checksum is checked as passing.
		assertEquals("234I 2341 2346", match.getString("detected"));
		assertEquals("TRUE", match.getString("hasPassChecksum"));
		assertEquals(1.0, match.getDouble("score"));
	}

	@Test
	void aMistypedAadhaarThatNoRepairPassesTakesTheFailedChecksumScoreOnce() {
		JSONObject match = match("aadhaar 2341 2341 2347", 1);
		assertEquals("FALSE", match.getString("hasPassChecksum"));
		assertEquals(0.4, match.getDouble("score"));
	}

	@Test
	void moreMisreadsThanTheScorersLimitAreNotRepaired() {
		// Two letters against a limit of one, so the regex also fails.
		JSONObject match = match("aadhaar 234I 234l 2346", 1);
		assertEquals("FALSE", match.getString("hasPassRegex"));
		assertEquals("FALSE", match.getString("hasPassChecksum"));
	}
}
