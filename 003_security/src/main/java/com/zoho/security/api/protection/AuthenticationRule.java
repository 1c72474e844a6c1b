package com.zoho.security.api.protection;

/**
 * Protection rule of kind AUTHENTICATION: the API needs an authenticated user.
 */
public class AuthenticationRule extends HttpAPIProtectionRule {

    public AuthenticationRule(String name) {
        super(name);
    }
}
