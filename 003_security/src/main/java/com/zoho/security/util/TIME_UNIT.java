package com.zoho.security.util;

import java.util.concurrent.TimeUnit;

/**
 * Time units with numeric codes. WEEKS and MONTHS are based on days with a multiple of 7 and 30.
 */
public enum TIME_UNIT {

	MILLI_SECONDS(5,TimeUnit.MILLISECONDS),
	SECONDS(6,TimeUnit.SECONDS),
	MINUTES(11,TimeUnit.MINUTES),
	HOURS(12,TimeUnit.HOURS),
	DAYS(21,TimeUnit.DAYS),
	WEEKS(31,7,TimeUnit.DAYS),
	MONTHS(36, 30, TimeUnit.DAYS),
	;

	private int unit = -1;
	private int multiple = -1;
	private TimeUnit timeUnitObject = null;

	private TIME_UNIT(int unit, TimeUnit object) {
		this.unit = unit;
		this.timeUnitObject = object;
	}
	
	private TIME_UNIT(int unit, int multiple, TimeUnit object) {
		this.unit = unit;
		this.multiple = multiple;
		this.timeUnitObject = object;
	}
	
	public int getUnitValue() {
		return this.unit;
	}
	
	public TimeUnit getTimeUnitObject() {
		return this.timeUnitObject;
	}
	
	/**
	 * The duration, given in the source unit, expressed in this unit: it is taken to the source unit's
	 * base TimeUnit (times its multiple, if one is set), converted into this unit's base TimeUnit and
	 * divided by this unit's multiple, if one is set. For example, WEEKS.convert(14, DAYS) gives 14 / 7 = 2.
	 */
	public long convert(long sourceDuration, TIME_UNIT unit) {
		
		long value = this.getTimeUnitObject().convert(unit.multiple != -1 ? sourceDuration * unit.multiple : sourceDuration, unit.getTimeUnitObject());
		if(multiple != -1) {
			value = value / multiple;
		}
		return value;
	}
	
	/**
	 * Looks up a unit by its numeric code. Unknown codes return null, not an exception.
	 */
	public static TIME_UNIT valueOf(int index) {
		
		switch(index) {
		 
			case 5 : 
				return MILLI_SECONDS;
			case 6 : 
				return SECONDS;
			case 11 : 
				return MINUTES;
			case 12 : 
				return HOURS;
			case 21 : 
				return DAYS;
			case 31 : 
				return WEEKS;
			case 36 : 
				return MONTHS;
				
		}
		
		return null;
	}

	
}
