package com.zoho.platformai.ai.model;

/**
 * Tokens returned by generateTokens.
 */
public interface TokenGeneration {
}
