/*
 * Defines three principal kinds: USER, ORG and SYSTEM.
 */
package com.zoho.security.api.auth;

public enum PRINCIPAL_TYPE {
    USER,
    ORG,
    SYSTEM
}
