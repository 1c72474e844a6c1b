package com.zoho.platformai.ai.exception;

/**
 * Failure of an AI call: a transport or parsing error, or, as {@link AIAPIException}, an error
 * answered by the vendor.
 */
public class AIException extends Exception {

    public AIException(String message) {
        super(message);
    }

    /**
     * getMessage then gives the cause's toString, not the cause's message.
     */
    public AIException(Throwable cause) {
        super(cause);
    }
}
