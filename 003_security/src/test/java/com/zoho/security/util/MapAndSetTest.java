/*
 * Checks MapAndSet, which holds keyed entries in a map and, optionally, plain entries in a set.
 */
package com.zoho.security.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class MapAndSetTest {

	@Test
	void firstEntryWinsAndSetTakesPrecedence() {
		MapAndSet<String, String, String> repository = new MapAndSet<>(new HashMap<>(), null);
		assertTrue(repository.addEntry("rule", "first"));
		// The first value for a key is kept: a second add for rule returns false and leaves first
		// in place, and a null value is refused.
		assertFalse(repository.addEntry("rule", "second"));
		assertFalse(repository.addEntry("other", (String) null));
		assertEquals("first", repository.getMapEntry("rule"));
		// With no set, getAllValues gives the map values.
		assertEquals(List.of("first"), List.copyOf(repository.getAllValues()));

		MapAndSet<String, String, String> both = new MapAndSet<>(new HashMap<>(), new HashSet<>());
		both.addEntry("rule", "mapped");
		both.addEntry("listed");
		// Once a set is given, getAllValues returns the set alone and leaves out the mapped value.
		assertEquals(Set.of("listed"), both.getAllValues());
	}
}
