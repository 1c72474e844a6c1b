package com.zoho.security.api.type;

/**
 * An API call the agent sees, of one protocol.
 */
public interface APIDefinition {

    /**
     * Protocols of an API call; HttpAPIDefinition covers HTTP.
     */
    enum PROTOCOL {
        HTTP
    }
}
