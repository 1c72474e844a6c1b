package com.zoho.platformai.ai.api;

import com.zoho.platformai.ai.exception.AIException;

/**
 * A vendor request function such as {@code SarvamUtil::generateChats}, run through
 * {@code AINetworkClientImpl.executeNetworkCall}.
 */
@FunctionalInterface
public interface APIFunction<T, U, R> {
    /**
     * The reading comes first, then the configuration; failures arrive as AIException.
     */
    R apply(T reading, U configuration) throws AIException;
}
