package com.zoho.security.captcha.error;

/**
 * Error codes of the captcha module.
 */
public enum CaptchaErrorCode {
    /**
     * The constant's name becomes the message of the CaptchaException it is thrown with.
     */
    CAPTCHA_STORE_INITIALIZE_FAILED
}
