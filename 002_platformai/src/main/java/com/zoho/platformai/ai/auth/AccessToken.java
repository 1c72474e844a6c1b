package com.zoho.platformai.ai.auth;

/**
 * A vendor key or token; its token is null when the caller has none.
 */
public class AccessToken {

    private final String authToken;

    /**
     * A null token is allowed. Callers check getAuthToken before sending a key.
     */
    public AccessToken(String authToken) {
        this.authToken = authToken;
    }

    public String getAuthToken() {
        return authToken;
    }
}
