package com.zoho.security.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class TIME_UNITTest {

	@Test
	void convertsAndLooksUpByCode() {
		assertEquals(120, TIME_UNIT.MINUTES.convert(2, TIME_UNIT.HOURS));
		assertEquals(7200000, TIME_UNIT.MILLI_SECONDS.convert(2, TIME_UNIT.HOURS));
		// units with a multiple scale the converted value by it
		assertEquals(14, TIME_UNIT.WEEKS.convert(2, TIME_UNIT.DAYS));
		for (TIME_UNIT unit : TIME_UNIT.values()) {
			assertEquals(unit, TIME_UNIT.valueOf(unit.getUnitValue()));
		}
		assertNull(TIME_UNIT.valueOf(7));
	}
}
