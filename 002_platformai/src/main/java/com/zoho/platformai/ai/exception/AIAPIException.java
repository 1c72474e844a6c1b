package com.zoho.platformai.ai.exception;

/**
 * Error answered by a vendor: the HTTP status, the vendor's error (a JSON object or text) and,
 * for failures found by this library, a code such as 110001 (no response) or 110002 (not JSON).
 */
public class AIAPIException extends AIException {

    private int apiStatusCode;
    private int code;
    private Object error;

    /**
     * The status and the code stay 0 with this constructor until they are set.
     */
    public AIAPIException(String message) {
        super(message);
    }

    public AIAPIException(int apiStatusCode, Object error) {
        // The message is String.valueOf(error), so a JSON error becomes its JSON text and a null
        // error becomes "null".
        super(String.valueOf(error));
        this.apiStatusCode = apiStatusCode;
        this.error = error;
    }

    public int getApiStatusCode() {
        return apiStatusCode;
    }

    public void setApiStatusCode(int apiStatusCode) {
        this.apiStatusCode = apiStatusCode;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getError() {
        return error;
    }
}
