package com.zoho.security.api.protection;

import com.zoho.security.core.type.def.HttpRequestDefinition;

/**
 * Protection rule of kind AUTHENTICATION: the API needs an authenticated user.
 */
public class AuthenticationRule extends HttpAPIProtectionRule {

    public AuthenticationRule(String name) {
        super(name);
    }

    @Override
    public boolean allows(HttpRequestDefinition request) {
        // Any non-null principal passes; roles play no part here.
        return request.getUserPrincipal() != null;
    }
}
