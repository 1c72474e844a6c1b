/*
 * Checks TIME_UNIT conversion, where the receiving unit is the target and the second argument is
 * the source unit, and lookup of a unit by its integer code.
 */
package com.zoho.security.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class TIME_UNITTest {

	@Test
	void convertsAndLooksUpByCode() {
		// Two hours become 120 minutes here, and 7,200,000 milliseconds on the next line.
		assertEquals(120, TIME_UNIT.MINUTES.convert(2, TIME_UNIT.HOURS));
		assertEquals(7200000, TIME_UNIT.MILLI_SECONDS.convert(2, TIME_UNIT.HOURS));
		// a week counts 7 days, as source and as target
		assertEquals(2, TIME_UNIT.WEEKS.convert(14, TIME_UNIT.DAYS));
		assertEquals(14, TIME_UNIT.DAYS.convert(2, TIME_UNIT.WEEKS));
		assertEquals(1, TIME_UNIT.WEEKS.convert(1, TIME_UNIT.WEEKS));
		assertEquals(604800, TIME_UNIT.SECONDS.convert(1, TIME_UNIT.WEEKS));
		for (TIME_UNIT unit : TIME_UNIT.values()) {
			// Each unit's code maps back to that unit; a code that matches no unit gives null.
			assertEquals(unit, TIME_UNIT.valueOf(unit.getUnitValue()));
		}
		assertNull(TIME_UNIT.valueOf(7));
	}
}
