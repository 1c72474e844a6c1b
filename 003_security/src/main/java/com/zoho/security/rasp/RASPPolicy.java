package com.zoho.security.rasp;

import com.zoho.security.util.format.DataFormat;

/**
 * A RASP policy from the RASP configuration: its NAME and the ACTION taken on an attack it detects
 * (BLOCK stops the operation; any other action only reports the attack).
 */
public abstract class RASPPolicy {

	private final String name;

	private final String action;

	protected RASPPolicy(DataFormat data) {
		name = data.getString("NAME");
		action = data.getString("ACTION");
	}

	public String getName() {
		return name;
	}

	public boolean isBlockAction() {
		// Case is ignored, so "block" blocks too; a missing ACTION only reports.
		return "BLOCK".equalsIgnoreCase(action);
	}
}
