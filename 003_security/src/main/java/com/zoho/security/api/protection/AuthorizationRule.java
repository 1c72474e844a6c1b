package com.zoho.security.api.protection;

import com.zoho.security.core.type.def.HttpRequestDefinition;

import java.util.Collection;

/**
 * Protection rule of kind AUTHORIZATION: the API needs a user in one of the rule's roles.
 */
public class AuthorizationRule extends HttpAPIProtectionRule {

    private final Collection<String> roles;

    public AuthorizationRule(String name, Collection<String> roles) {
        super(name);
        // Kept as given, not copied, so later changes to the collection change the rule.
        this.roles = roles;
    }

    @Override
    public boolean allows(HttpRequestDefinition request) {
        // An empty collection allows nothing. The first matching role ends the check.
        for (String role : roles) {
            if (request.isUserInRole(role)) {
                return true;
            }
        }
        return false;
    }
}
