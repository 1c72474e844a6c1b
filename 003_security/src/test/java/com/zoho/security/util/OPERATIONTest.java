/*
 * Checks OPERATION matching for string, list, regex, numeric and null cases. The two-argument
 * matches compares an input with one value. The five-argument form takes a list as its fourth
 * argument and a numeric reference as its fifth, and compares the input as a number.
 */
package com.zoho.security.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class OPERATIONTest {

	@Test
	void stringOperations() {
		assertTrue(OPERATION.EQUALS.matches("a", "a"));
		assertFalse(OPERATION.NOT_EQUALS.matches("a", "a"));
		assertTrue(OPERATION.CONTAINS.matches("abc", "b"));
		assertFalse(OPERATION.NOT_CONTAINS.matches("abc", "b"));
		assertTrue(OPERATION.STARTSWITH.matches("abc", "ab"));
		assertFalse(OPERATION.ENDSWITH.matches("abc", "ab"));
	}

	@Test
	void listOperations() {
		// IN checks whether the input is in the list; the two value arguments are passed as null.
		assertTrue(OPERATION.IN.matches("b", null, null, List.of("a", "b"), -1));
		assertFalse(OPERATION.NOT_IN.matches("b", null, null, List.of("a", "b"), -1));
	}

	@Test
	void regexOperationsStopAtTheirLimit() {
		assertTrue(OPERATION.REGEX_MATCHES.matches("abc123", "[a-z]+\\d+"));
		// REGEX_MATCHES needs the whole input to match, so the leading "x " makes it fail, while
		// REGEX_FIND accepts a match anywhere.
		assertFalse(OPERATION.REGEX_MATCHES.matches("x abc123", "[a-z]+\\d+"));
		assertTrue(OPERATION.REGEX_FIND.matches("x abc123", "c\\d"));
		// uncompilable pattern: no match
		assertFalse(OPERATION.REGEX_FIND.matches("(", "("));
		// the short input matches; the long one backtracks past the read limit and is stopped
		assertTrue(OPERATION.REGEX_FIND.matches("xxxxxxxxy", "(.*x){8}y"));
		long start = System.currentTimeMillis();
		assertFalse(OPERATION.REGEX_FIND.matches("x".repeat(40), "(.*x){8}y"));
		// The five-second bound shows that the call returned early instead of backtracking through
		// the 40-character input.
		assertTrue(System.currentTimeMillis() - start < 5000);
	}

	@Test
	void numericOperations() {
		// The input string is parsed and compared with the reference: 3 is less than 5 but not
		// greater than it.
		assertTrue(OPERATION.LESS_THAN.matches("3", null, null, null, 5));
		assertFalse(OPERATION.GREATER_THAN.matches("3", null, null, null, 5));
		assertTrue(OPERATION.LESS_THAN_OR_EQUAL.matches("5", null, null, null, 5));
		assertTrue(OPERATION.GREATER_THAN_OR_EQUAL.matches("5", null, null, null, 5));
		assertFalse(OPERATION.LESS_THAN_OR_EQUAL.matches("6", null, null, null, 5));
		assertFalse(OPERATION.GREATER_THAN_OR_EQUAL.matches("4", null, null, null, 5));
		// -1 means "not numeric" as the reference, and never compares as the input
		assertFalse(OPERATION.LESS_THAN.matches("3", null, null, null, -1));
		// compare returns false with -1 as the input, even though -1 is less than 5.
		assertFalse(OPERATION.LESS_THAN.compare(-1, 5));
	}

	@Test
	void isNullMatchesOnlyNull() {
		assertTrue(OPERATION.IS_NULL.matches(null, null));
		assertFalse(OPERATION.IS_NULL.matches("x", null));
		assertFalse(OPERATION.EQUALS.matches(null, "x"));
	}
}
