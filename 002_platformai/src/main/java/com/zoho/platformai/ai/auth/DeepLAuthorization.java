/*
 * Sends the access token under Authorization with the DeepL-Auth-Key scheme; all other behaviour
 * is inherited.
 */
package com.zoho.platformai.ai.auth;

import java.util.HashMap;

public class DeepLAuthorization extends TokenBaseAuthroization {
    public DeepLAuthorization(String accessToken, String organizationId, String tokenId) {
        super(accessToken, organizationId, tokenId);
    }

    @Override
    public void setAuthorizationInMap(HashMap<String, String> map) {
        // With no access token this line throws NullPointerException.
        map.put("Authorization", "DeepL-Auth-Key " + accessToken.getAuthToken());
    }
}
