package com.zoho.security.core.event;

/**
 * An event the agent reports, e.g. a detected attack.
 */
public interface WAFOrgEvent {

	/**
	 * A constant's name is printed in an Attack's logged text.
	 */
	enum SEVERITY_TYPE {
		LOW, HIGH
	}
}
