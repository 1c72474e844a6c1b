package com.zoho.platformai.ai.auth;

import java.util.HashMap;

/**
 * Puts a vendor's credential on a request, in its headers or in its URL.
 */
public interface Authorization {

    /**
     * The credential header is put into the given map in place.
     */
    void setAuthorizationInMap(HashMap<String, String> map);

    /**
     * @return the URL with any credential parameter added
     */
    String setAuthorizationInParam(String url);
}
