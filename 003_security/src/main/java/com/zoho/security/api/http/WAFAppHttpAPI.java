/*
 * Adds nothing to WAFAppAPI: the constructor passes the firewall configuration and the API's data
 * on unchanged.
 */
package com.zoho.security.api.http;

import com.zoho.security.agent.config.HttpAPIFirewallConfiguration;
import com.zoho.security.agent.config.error.WAFConfigurationException;
import com.zoho.security.api.WAFAppAPI;
import com.zoho.security.core.rule.RuleException;
import com.zoho.security.util.format.DataFormat;

/**
 * An application API of protocol HTTP.
 */
public class WAFAppHttpAPI extends WAFAppAPI {

    public WAFAppHttpAPI(HttpAPIFirewallConfiguration httpFirewall, DataFormat data) throws RuleException, WAFConfigurationException {
        super(httpFirewall, data);
    }
}
