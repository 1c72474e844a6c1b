package com.zoho.security.agent.resource;

/**
 * A resource of the app that its APIs access.
 */
public interface AppResource {

	/**
	 * Kinds of resource an API may access, as used by ResourceAccessCollection.
	 */
	enum RESOURCE_TYPE {
		DB, FILE, API
	}
}
