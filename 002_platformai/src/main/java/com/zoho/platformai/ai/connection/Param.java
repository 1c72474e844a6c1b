/*
 * Immutable key and value pair: both fields are final, set once by the constructor and never
 * checked for null.
 */
package com.zoho.platformai.ai.connection;

/**
 * A form field of a multipart request.
 */
public class Param {

    private final String key;
    private final String value;

    public Param(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
