/*
 * Sends the bare access token in an api-subscription-key header, with no scheme prefix.
 */
package com.zoho.platformai.ai.auth;

import java.util.HashMap;

public class SarvamAuthorization extends TokenBaseAuthroization {

    public SarvamAuthorization(String accessToken, String organizationId, String tokenId) {
        super(accessToken, organizationId, tokenId);
    }

    @Override
    public void setAuthorizationInMap(HashMap<String, String> map) {
        // Requires a non-null access token; otherwise this throws NullPointerException.
        map.put("api-subscription-key", accessToken.getAuthToken());
    }

}
