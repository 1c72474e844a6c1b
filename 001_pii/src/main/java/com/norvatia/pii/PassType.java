/*
 * Four outcomes, with NONE distinct from both FALSE and ERROR.
 */
package com.norvatia.pii;

public enum PassType {
	
	NONE,
	TRUE,FALSE,ERROR
	
	
}
