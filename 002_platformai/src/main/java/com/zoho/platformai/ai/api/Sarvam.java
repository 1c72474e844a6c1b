package com.zoho.platformai.ai.api;

import com.zoho.platformai.ai.AIClient;

/**
 * Interface for the Sarvam AI provider.
 */
public interface Sarvam extends AIClient {
}
