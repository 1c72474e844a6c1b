/*
 * Builds a GET call to the agent server's "/waf/agent/api" path and adds the portal id and app id
 * as query parameters during construction.
 */
package com.zoho.security.api;

import com.zoho.security.agent.AgentBroker;
import com.zoho.security.agent.call.WAFAgentServerGetCall;
import com.zoho.security.agent.error.WAFAgentException;

public class WAFAppAPIGet extends WAFAgentServerGetCall {
    public WAFAppAPIGet(AgentBroker agent) throws WAFAgentException {
        super(agent, "/waf/agent/api");
        initParams();
        return;
    }

    private void initParams() throws WAFAgentException {
        addPortalIdToQueryParam();
        addAppIdToQueryParam();
        return;
    }
}
