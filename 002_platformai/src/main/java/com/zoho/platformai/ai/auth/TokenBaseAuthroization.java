package com.zoho.platformai.ai.auth;

import java.util.HashMap;

/**
 * Authorization by one token of an organization, sent as a Bearer header when there is a token;
 * vendors with another header or scheme override setAuthorizationInMap.
 */
public class TokenBaseAuthroization implements Authorization, AuthorizationConfiguration, OrganizationBaseAuthorization {

    protected AccessToken accessToken;
    protected String organizationId;

    public TokenBaseAuthroization(String token, String organizationId, String tokenId) {
        this.accessToken = new AccessToken(token);
        this.organizationId = organizationId;
    }

    @Override
    public void setAuthorizationInMap(HashMap<String, String> map) {
        if (accessToken.getAuthToken() != null) {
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

    @Override
    public AccessToken getAccessToken() {
        return accessToken;
    }

    @Override
    public String getOrganizationId() {
        return organizationId;
    }
}
