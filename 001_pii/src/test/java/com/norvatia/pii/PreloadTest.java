/*
 * Checks model preloading through PIIQuery.init: from an empty model directory it fails with
 * RESOURCE_NOT_FOUND, and from the classpath it loads every model so that queries score as usual,
 * including a person name found with the POS tagger.
 */
package com.norvatia.pii;

import static com.norvatia.pii.PIIQueryTest.find;
import static com.norvatia.pii.PIIQueryTest.pii;
import static com.norvatia.pii.PIIQueryTest.scorer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.exceptions.StatusCode;
import com.norvatia.pii.models.ZContextModel;
import com.norvatia.pii.utils.PIIUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The models stay loaded for the JVM in the mode of their first load: the error case runs first. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PreloadTest {
	/**
	 * Read once when the class loads, before any test changes the property, so each finally block
	 * can restore it.
	 */
	static final Path MODELS = Paths.get(System.getProperty("zpii.dir"));

	@Test
	@Order(1)
	void loadErrorsAreResourceNotFound() throws Exception {
		// An empty temporary directory, so loading any model from it fails.
		System.setProperty("zpii.dir", Files.createTempDirectory("zpii").toString());
		try {
			// a type whose constant name differs from its text
			PIIException e = assertThrows(PIIException.class,
					() -> PIIQuery.init(List.of(PIIType.HONGKONGBUSINESSREGISTERATIONNUMBER), false));
			assertEquals(StatusCode.RESOURCE_NOT_FOUND, e.getStatusCode());
			assertTrue(e.getMessage().contains("HongkongBusinessRegistrationNumber - Model load failed"), e.getMessage());
		} finally {
			System.setProperty("zpii.dir", MODELS.toString());
		}
	}

	@Test
	@Order(2)
	void initFromTheClasspathLoadsEveryModel() throws Exception {
		// nothing is read from the directory, the spell checker being the caller's to load
		System.setProperty("zpii.dir", Files.createTempDirectory("zpii").toString());
		try {
			PIIQuery.init(true);
			// The context model's dictionary holds one entry for each regex type except those in
			// noContextMap.
			assertEquals(PIIUtils.regMap.size() - PIIUtils.noContextMap.size(),
					ZContextModel.getInstance(true, "india.AadhaarFinder").getDictionaryModel().size());
			PIIQueryConfig config = new PIIQueryConfig.Builder().withLoadFromResource(true).withUsePOSTagger(true).build();
			String text = "aadhaar 2341 2341 2346 of Mary";
			// At threshold 0.85 the keyword gives the full 1.0; the person name needs the POS
			// tagger switched on in the config and is checked at threshold 0.
			assertEquals(1.0, pii(find(text, scorer(0.85), config, PIIType.INDIAAADHAAR), PIIType.INDIAAADHAAR).getJSONObject(0).getDouble("score"));
			assertEquals("Mary", pii(find(text, scorer(0), config, PIIType.PERSONNAME), PIIType.PERSONNAME).getJSONObject(0).getString("detected"));
		} finally {
			System.setProperty("zpii.dir", MODELS.toString());
		}
	}
}
