/*
 * Adds nothing of its own; token storage and every authorization step come from the parent class.
 */
package com.zoho.platformai.ai.auth;

public class OllamaAuthorization extends TokenBaseAuthroization {

    public OllamaAuthorization(String accessToken, String organizationId, String tokenId) {
        super(accessToken, organizationId, tokenId);
    }
}
