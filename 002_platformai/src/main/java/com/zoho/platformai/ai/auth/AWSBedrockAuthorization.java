/*
 * Token-based authorization whose header step writes the access token as a Bearer value under
 * Authorization; token storage and URL handling come from the parent class.
 */
package com.zoho.platformai.ai.auth;

import java.util.HashMap;

public class AWSBedrockAuthorization extends TokenBaseAuthroization {

    public AWSBedrockAuthorization(String apiKey, String organizationId, String tokenId) {
        super(apiKey, organizationId, tokenId);
    }

    @Override
    public void setAuthorizationInMap(HashMap<String, String> map) {
        // No header is added when there is no access token
        if (accessToken != null) {
            map.put("Authorization", "Bearer " + accessToken.getAuthToken());
        }
    }
}
