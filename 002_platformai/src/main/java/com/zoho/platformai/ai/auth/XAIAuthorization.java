package com.zoho.platformai.ai.auth;

import java.util.HashMap;

public class XAIAuthorization extends TokenBaseAuthroization {

    public XAIAuthorization(String apiKey, String organizationId, String tokenId) {
        super(apiKey, organizationId, tokenId);
    }

    /**
     * The null guard means an instance with no token sends the request without an Authorization
     * header.
     */
    @Override
    public void setAuthorizationInMap(HashMap<String, String> map) {
        // No header is added when there is no access token
        if (accessToken != null) {
            map.put("Authorization", "Bearer " + accessToken.getAuthToken());
        }
    }
}
