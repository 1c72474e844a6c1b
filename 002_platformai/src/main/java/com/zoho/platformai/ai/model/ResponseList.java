package com.zoho.platformai.ai.model;

import java.util.List;

/**
 * A list of results, with the tokens the call used when the vendor reports them.
 */
public interface ResponseList<T> extends List<T> {

    /**
     * Null, not zero, when the vendor reported no token count.
     */
    Integer getTotalTokens();
}
