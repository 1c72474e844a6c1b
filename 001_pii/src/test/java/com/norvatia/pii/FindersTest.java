/*
 * Runs each country's finder through PIIQueryTest.find and compares every match, in order, as its
 * text, score and checksum result. A number with a wrong check digit still appears, with FALSE and
 * a lower score. A string that the format rejects is absent from the list. Types with no checksum
 * report NONE.
 */
package com.norvatia.pii;

import static com.norvatia.pii.PIIType.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Number format and check digit rules of the finders, by country, through PIIQuery. */
class FindersTest {

	/** Every match of the type, as "text score checksum-pass"; the threshold lets all through. */
	static List<String> found(PIIType type, String text) {
		// optJSONObject returns null when the type has no match, and the next line turns that into
		// an empty array.
		JSONObject result = PIIQueryTest.find(text, -1, false, type).getJSONObject("classified").optJSONObject(type.toString());
		JSONArray pii = result == null ? new JSONArray() : result.getJSONArray("PII");
		List<String> matches = new ArrayList<>();
		for (int i = 0; i < pii.length(); i++) {
			JSONObject match = pii.getJSONObject(i);
			matches.add(match.getString("detected") + " " + match.getDouble("score") + " " + match.getString("hasPassChecksum"));
		}
		return matches;
	}

	@Test
	void international() {
		assertEquals(List.of("john.doe@mail.example.com 1.0 NONE"), found(INTERNATIONALEMAIL, "mail john.doe@mail.example.com or root@localhost"));
		assertEquals(List.of("192.168.10.20 0.95 NONE", "2001:db8::8a2e:370:7334 0.95 NONE"),
				found(INTERNATIONALIP, "ip 192.168.10.20, 256.1.1.1, 2001:db8::8a2e:370:7334 at 12:30"));
		// 31/13/1990 has month 13 and is expected absent, while each of the other five date forms
		// scores 0.95.
		assertEquals(List.of("31.12.1990 0.95 NONE", "12/31/1990 0.95 NONE", "1990-12-31 0.95 NONE", "31st Dec 1990 0.95 NONE", "December 31, 1990 0.95 NONE"),
				found(INTERNATIONALDATEOFBIRTH, "born 31.12.1990 12/31/1990 1990-12-31 31st Dec 1990 December 31, 1990 not 31/13/1990"));
		assertEquals(List.of("GB82WEST12345698765432 1.0 TRUE", "GB82 WEST 1234 5698 7654 32 1.0 TRUE", "GB82WEST12345698765433 0.4 FALSE"),
				found(INTERNATIONALIBAN, "iban GB82WEST12345698765432 please, GB82 WEST 1234 5698 7654 32 or GB82WEST12345698765433"));
	}

	@Test
	void portugal() {
		assertEquals(List.of("12345678 9 ZZ1 1.0 TRUE", "12345678-9-ZZ2 0.4 FALSE"), found(PORTUGALCITIZENCARDNUMBER, "citizen card 12345678 9 ZZ1, 12345678-9-ZZ2"));
		assertEquals(List.of("PT501964843 1.0 TRUE", "PT 501 964 842 0.4 FALSE"), found(PORTUGALVALUEADDEDTAXNUMBER, "vat PT501964843, PT 501 964 842"));
	}

	@Test
	void qatar() {
		assertEquals(List.of("28463400123 0.95 NONE"), found(QATARIDENTIFICATIONCARDNUMBER, "qid 28463400123, 48463400123"));
	}

	@Test
	void romania() {
		// 1631315123457 is expected absent rather than FALSE, so its format is rejected before any
		// check digit is tested.
		assertEquals(List.of("1630615123457 1.0 TRUE", "1630615123458 0.4 FALSE"), found(ROMANIAPERSONALNUMERICCODE, "cnp 1630615123457 1630615123458 1631315123457"));
		// For RO18547290 the body 1854729 sits on the last seven weights, 3217532, giving
		// 3+16+5+28+35+6+18 = 111. Then 1110 mod 11 is 10, and 10 mod 10 is 0, which is the check
		// digit.
		assertEquals(List.of("RO18547290 1.0 TRUE", "RO 18547291 0.4 FALSE"), found(ROMANIAVALUEADDEDTAXNUMBER, "vat RO18547290 RO 18547291"));
		assertEquals(List.of("B12345678 0.95 NONE"), found(ROMANIADRIVINGLICENSENUMBER, "driving licence B12345678 BC1234567"));
		assertEquals(List.of("12345678 0.95 NONE", "123456789 0.95 NONE"), found(ROMANIAPASSPORTNUMBER, "passport 12345678 123456789 1234567"));
	}

	@Test
	void saudiArabia() {
		// 3500000001 starts with 3, which the pattern's [12] refuses, so it is not listed.
		assertEquals(List.of("1087654321 1.0 TRUE", "2500000002 0.4 FALSE"), found(SAUDIARABIANATIONALID, "iqama 1087654321 2500000002 3500000001"));
	}

	@Test
	void singapore() {
		// For S1234567D the weighted sum is 2+14+18+20+20+18+14 = 106, and 106 mod 11 = 7 picks D
		// from JZIHGFEDCBA. T adds 4, and 110 mod 11 = 0 gives J. M adds 3, and 109 mod 11 = 10
		// gives K from its own table.
		assertEquals(List.of("S1234567D 1.0 TRUE", "T1234567J 1.0 TRUE", "F1234567N 1.0 TRUE", "G1234567X 1.0 TRUE", "M1234567K 1.0 TRUE", "S1234567A 0.4 FALSE"),
				found(SINGAPORENATIONALREGISTRATIONIDENTITYCARDNUMBER, "nric S1234567D T1234567J F1234567N G1234567X M1234567K S1234567A"));
	}

	@Test
	void slovakia() {
		// SK2012749619 has 1 as its third digit, which is outside [2-47-9]. SK2022749618 is one
		// less than a multiple of 11.
		assertEquals(List.of("SK2022749619 1.0 TRUE", "SK2022749618 0.4 FALSE"), found(SLOVAKIAVALUEADDEDTAXNUMBER, "vat SK2022749619 SK2022749618 SK2012749619"));
	}

	@Test
	void taiwan() {
		// For A123456789, the code 10 of A gives 1 + 0·9. The digits 1 to 8, weighted 8 down to 1,
		// give 120, and the check digit 9 brings the sum to 130, a multiple of 10. A323456789
		// fails the pattern's [1289].
		assertEquals(List.of("A123456789 1.0 TRUE", "A123456788 0.4 FALSE"), found(TAIWANNATIONALID, "national id A123456789 A123456788 A323456789"));
	}

	@Test
	void southKorea() {
		assertEquals(List.of("850101-1234566 1.0 TRUE", "850101-1234565 0.4 FALSE"), found(SOUTHKOREARESIDENTREGISTRATIONNUMBER, "rrn 850101-1234566 850101-1234565"));
	}

	@Test
	void us() {
		assertEquals(List.of("1234567893 1.0 TRUE", "80840 1234567893 1.0 TRUE", "1234567890 0.4 FALSE"), found(USNATIONALPROVIDERIDENTIFIER, "npi 1234567893, 80840 1234567893, 1234567890"));
	}

	@Test
	void greece() {
		assertEquals(List.of("15038512347 1.0 TRUE", "01101512349 1.0 TRUE", "15038512348 0.4 FALSE"), found(GREECESOCIALSECURITYNUMBER, "amka 15038512347 01101512349 15038512348"));
		assertEquals(List.of("ΑΚ-123456 0.85 NONE", "Χ-123456 0.85 NONE"), found(GREECENATIONALIDCARD, "ταυτότητα ΑΚ-123456 και Χ-123456"));
	}

	@Test
	void netherlands() {
		assertEquals(List.of("111222333 1.0 TRUE", "2500000001 0.4 FALSE"), found(NETHERLANDSCITIZENSERVICENUMBER, "bsn 111222333 2500000001"));
	}

	@Test
	void finland() {
		assertEquals(List.of("010105A123P 0.9 TRUE", "010105A123R 0.3 FALSE"), found(FINLANDNATIONALID, "hetu 010105A123P 010105A123R"));
	}

	@Test
	void hungary() {
		assertEquals(List.of("18505151007 1.0 TRUE", "19805151004 1.0 TRUE", "18505151008 0.4 FALSE"),
				found(HUNGARYPERSONALIDENTIFICATIONNUMBER, "szemelyi 18505151007 19805151004 18505151008"));
	}

	@Test
	void spain() {
		assertEquals(List.of("281234567840 0.9 TRUE", "281234567841 0.3 FALSE"), found(SPAINSOCIALSECURITYNUMBER, "nss 281234567840 281234567841"));
	}

	@Test
	void vietnam() {
		assertEquals(List.of("+84912345678 0.85 NONE"), found(VIETNAMPHONENUMBER, "so dien thoai +84912345678"));
	}
}
