package com.zoho.platformai.ai.auth;

/**
 * An authorization that holds its credential as an {@link AccessToken}.
 */
public interface AuthorizationConfiguration {

    /**
     * TokenBaseAuthroization returns one even without a token, holding null.
     */
    AccessToken getAccessToken();
}
