package com.zoho.security.core.rule;

/**
 * A rule in the configuration that can't be built.
 */
public class RuleException extends Exception {

    /**
     * Fixed so a serialised instance stays readable when the class changes.
     */
    private static final long serialVersionUID = 1L;

    public RuleException(String message) {
        super(message);
    }
}
