package com.zoho.security.api.protection;

import com.zoho.security.core.type.def.HttpRequestDefinition;

/**
 * A named protection rule that an app API refers to.
 */
public abstract class HttpAPIProtectionRule {

    private final String name;

    /**
     * The policy's NAME, the key under which HttpAPIFirewallConfiguration files the rule.
     */
    protected HttpAPIProtectionRule(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Whether the request may call an API this rule protects. */
    public abstract boolean allows(HttpRequestDefinition request);
}
