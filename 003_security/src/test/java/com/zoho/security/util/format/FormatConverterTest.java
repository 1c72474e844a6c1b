/*
 * Checks two format converters. JSON2Map is tested by capturing what its main prints. XML2JSON is
 * tested by converting a parsed XML element and reading the resulting JSON.
 */
package com.zoho.security.util.format;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class FormatConverterTest {

	@Test
	void json2MapMainPrintsNestedMap() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output goes to a UTF-8 buffer and is restored in finally, so a failing main does not
		// leave System.out replaced.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			JSON2Map.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String text = printed.toString("UTF-8");
		// Only fragments of the printed nested map are checked, and the full text serves as the
		// failure message.
		assertEquals(true, text.contains("Alice=Alice1") && text.contains("child={") && text.contains("Erin=Erin1"), text);
	}

	@Test
	void xml2JSONConvertsAttributesAndRepeatedChildren() throws Exception {
		String xml = "<api NAME='list'><param NAME='q'/><param NAME='page'><rule MAX='9'/></param></api>";
		XMLDataFormat input = new XMLDataFormat(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement());
		JSONObject json = (JSONObject) new XML2JSON(input).getOutput().getOriginal();
		assertEquals("list", json.getString("NAME"));
		// Attributes become string keys, and the repeated param children become one array in
		// document order.
		assertEquals(2, json.getJSONArray("param").length());
		// Even the single rule child comes back as an array, and MAX stays the string "9".
		assertEquals("9", json.getJSONArray("param").getJSONObject(1).getJSONArray("rule").getJSONObject(0).getString("MAX"));
	}
}
