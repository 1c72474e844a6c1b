/*
 * Carries a CaptchaErrorCode with a captcha failure, using the code's constant name as the message
 * and keeping the underlying cause.
 */
package com.zoho.security.captcha.error;

/**
 * A captcha failure with its error code.
 */
public class CaptchaException extends Exception {

    private final CaptchaErrorCode errorCode;

    public CaptchaException(CaptchaErrorCode errorCode, Throwable cause) {
        super(errorCode.name(), cause);
        this.errorCode = errorCode;
    }

    public CaptchaErrorCode getErrorCode() {
        return errorCode;
    }
}
