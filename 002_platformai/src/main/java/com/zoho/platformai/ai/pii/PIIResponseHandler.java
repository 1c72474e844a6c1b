package com.zoho.platformai.ai.pii;

/**
 * Handler for PII found in a streamed response, kept by a
 * {@link com.zoho.platformai.ai.stream.StreamResponseHandler} for its owner.
 */
public interface PIIResponseHandler {
}
