package com.zoho.platformai.ai.auth;

/**
 * A vendor key or token and the id it is stored under. Clients read the token on every request,
 * so a token set here later is used by the next request.
 */
public class AccessToken {

    private volatile String authToken;
    private final String tokenId;

    public AccessToken(String authToken, String tokenId) {
        this.authToken = authToken;
        this.tokenId = tokenId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getTokenId() {
        return tokenId;
    }
}
