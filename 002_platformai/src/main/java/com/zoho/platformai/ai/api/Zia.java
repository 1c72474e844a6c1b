package com.zoho.platformai.ai.api;

import com.zoho.platformai.ai.AIClient;

/**
 * The Zia interface is a marker interface that extends the {@link AIClient} interface.
 * It serves as a contract for classes that encapsulate Zia-specific AI functionality.
 */
public interface Zia extends AIClient {

}
