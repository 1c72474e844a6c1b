package com.zoho.security.core.attack;

/**
 * The kinds of attack the agent detects.
 */
public enum AttackMeta {
	/**
	 * Its name appears in the text an Attack is logged with.
	 */
	PATH_TRAVERSAL
}
