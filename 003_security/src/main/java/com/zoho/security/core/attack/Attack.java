package com.zoho.security.core.attack;

import com.zoho.security.core.event.WAFOrgEvent;

/**
 * An attack a policy detected: what it is, its kind and severity, and the value that carried it
 * (null when there is none).
 */
public class Attack {

	private final String message;

	private final AttackMeta attackMeta;

	private final WAFOrgEvent.SEVERITY_TYPE severity;

	private final String attackValue;

	public Attack(String message, AttackMeta attackMeta, WAFOrgEvent.SEVERITY_TYPE severity, String attackValue) {
		this.message = message;
		this.attackMeta = attackMeta;
		this.severity = severity;
		this.attackValue = attackValue;
	}

	@Override
	public String toString() {
		// Gives e.g. "PATH_TRAVERSAL HIGH: traversal found, value: ../x". Without a value the text
		// ends after the message.
		return attackMeta + " " + severity + ": " + message + (attackValue == null ? "" : ", value: " + attackValue);
	}
}
