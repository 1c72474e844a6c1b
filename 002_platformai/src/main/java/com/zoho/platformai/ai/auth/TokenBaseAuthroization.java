package com.zoho.platformai.ai.auth;

import java.util.HashMap;

/**
 * Authorization by one token of an organization, sent as a Bearer header when there is a token;
 * vendors with another header or scheme override setAuthorizationInMap.
 */
public class TokenBaseAuthroization implements Authorization, AuthorizationConfiguration, OrganizationBaseAuthorization {

    protected AccessToken accessToken;
    protected String organizationId;

    /**
     * organizationId is stored as given, null included.
     */
    public TokenBaseAuthroization(String token, String organizationId, String tokenId) {
        // Without a token there is no AccessToken, and the vendors' null checks leave the key out.
        this.accessToken = token != null ? new AccessToken(token) : null;
        this.organizationId = organizationId;
    }

    @Override
    public void setAuthorizationInMap(HashMap<String, String> map) {
        // Without a token, no Authorization header is added at all, so "Bearer null" is never
        // sent.
        if (accessToken != null) {
            map.put("Authorization", "Bearer " + accessToken.getAuthToken());
        }
    }

    /**
     * The token travels in a header, so the URL is returned unchanged.
     */
    @Override
    public String setAuthorizationInParam(String url) {
        return url;
    }

    /**
     * Without a token, an AccessToken holding none, so the vendors that read the key send none.
     */
    @Override
    public AccessToken getAccessToken() {
        // A new AccessToken holding null is returned on each tokenless call.
        return accessToken != null ? accessToken : new AccessToken(null);
    }

    @Override
    public String getOrganizationId() {
        return organizationId;
    }
}
