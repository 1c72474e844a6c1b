/*
 * A marker type for Bedrock clients that adds nothing to AIClient.
 */
package com.zoho.platformai.ai.api;

import com.zoho.platformai.ai.AIClient;

public interface AWSBedrock extends AIClient {
}
