package com.zoho.security.api.protection;

/**
 * A named protection rule that an app API refers to.
 */
public abstract class HttpAPIProtectionRule {

    private final String name;

    protected HttpAPIProtectionRule(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
