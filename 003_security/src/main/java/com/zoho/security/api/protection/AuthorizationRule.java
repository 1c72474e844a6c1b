package com.zoho.security.api.protection;

/**
 * Protection rule of kind AUTHORIZATION: the API needs a user allowed to call it.
 */
public class AuthorizationRule extends HttpAPIProtectionRule {

    public AuthorizationRule(String name) {
        super(name);
    }
}
