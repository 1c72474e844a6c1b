package com.norvatia.pii.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Score arithmetic exact to two decimals, so that a sum of scores lands on a threshold and not a
 * hair off it.
 */
public class MathUtils {

	public static double add(double first, double second) {
		// BigDecimal.valueOf uses the double's shortest decimal form, so add(0.1, 0.2) gives 0.3,
		// not 0.30000000000000004.
		return round(BigDecimal.valueOf(first).add(BigDecimal.valueOf(second)));
	}

	public static double sub(double first, double second) {
		return round(BigDecimal.valueOf(first).subtract(BigDecimal.valueOf(second)));
	}

	private static double round(BigDecimal value) {
		return value.setScale(2, RoundingMode.HALF_UP).doubleValue();
	}
}
