/*
 * Checks how WAFAppAPI.getInstance builds an API from config data. The protocol picks the subtype,
 * and rule names are resolved against the protection policies held by an
 * HttpAPIFirewallConfiguration. getData writes back data that getInstance can read again. The
 * first test uses a full config tree written with ConfigTree. The second uses empty MAP formats to
 * show a rule name with no matching policy and a missing protocol.
 */
package com.zoho.security.api;

import static com.zoho.security.agent.config.ConfigTree.first;
import static com.zoho.security.agent.config.ConfigTree.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zoho.security.agent.config.ConfigTree;
import com.zoho.security.agent.config.HttpAPIFirewallConfiguration;
import com.zoho.security.agent.config.WAFBuildConfigStore;
import com.zoho.security.agent.config.error.WAFConfigurationException;
import com.zoho.security.api.http.WAFAppHttpAPI;
import com.zoho.security.util.format.DataFormat;
import com.zoho.security.util.format.FormatFactory;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WAFAppAPITest {

    @TempDir
    File dir;

    @Test
    void apisFromTheConfigRoundTripThroughGetData() throws Exception {
        // Portal-level policies define signed-in and admins, both as AUTHENTICATION; the app-level
        // file defines admins again as AUTHORIZATION, so one name exists under two types.
        write(dir, "p1/http_protection_policy.xml", "<p><http-protection-policy NAME=\"signed-in\" TYPE=\"AUTHENTICATION\"/>"
                + "<http-protection-policy NAME=\"admins\" TYPE=\"AUTHENTICATION\"/></p>");
        write(dir, "p1/web/http_api_protection_policy.xml", "<p><api-protection-policy NAME=\"admins\" TYPE=\"AUTHORIZATION\"/></p>");
        write(dir, "p1/web/api.xml", "<apis><app-http-api NAME=\"/admin\" PROTOCOL=\"http\" APP_API_AUTO_ID=\"7\""
                + " AUTHENTICATION=\"signed-in\" AUTHORIZATION=\"admins\" RESOURCE_ACCESS_DISCOVERY_ENABLED=\"false\"/></apis>");
        WAFBuildConfigStore store = ConfigTree.store(dir);
        DataFormat app = store.getAppData();
        HttpAPIFirewallConfiguration config = new HttpAPIFirewallConfiguration(store.getPortalData(), app);

        // An http protocol yields a WAFAppHttpAPI, and the AUTHENTICATION and AUTHORIZATION
        // attribute values are looked up as policy names.
        WAFAppAPI api = WAFAppAPI.getInstance(config, first(first(app, "HTTP_API_FIREWALL_CONFIGURATION"), "APP_HTTP_API"));
        assertInstanceOf(WAFAppHttpAPI.class, api);
        assertEquals("signed-in", api.getAuthenticationRule().getName());
        assertEquals("admins", api.getAuthorizationRule().getName());

        // The JSON from getData is fed straight back into getInstance; the round trip keeps the
        // name, turns APP_API_AUTO_ID "7" into the int 7, and keeps both rule links and the
        // discovery flag set to false.
        WAFAppAPI again = WAFAppAPI.getInstance(config, api.getData(FormatFactory.JSON));
        assertEquals("/admin", again.getName());
        assertEquals(7, again.getAPIId());
        assertEquals("signed-in", again.getAuthenticationRule().getName());
        assertEquals("admins", again.getAuthorizationRule().getName());
        assertFalse(again.isResourceAccessDiscoveryEnabled());
    }

    @Test
    void unknownRuleIsSkippedAndMissingProtocolRefused() throws Exception {
        HttpAPIFirewallConfiguration config = new HttpAPIFirewallConfiguration(FormatFactory.MAP.newInstance(), FormatFactory.MAP.newInstance());
        DataFormat data = FormatFactory.MAP.newInstance();
        data.put(WAFAppAPI.NAME, "/login");
        data.put(WAFAppAPI.AUTHENTICATION, "nobody");
        // With no protocol key, getInstance throws INVALID_PROTOCOL before the unknown rule name
        // matters.
        assertEquals(WAFConfigurationException.WAFConfigurationErrorCode.INVALID_PROTOCOL,
                assertThrows(WAFConfigurationException.class, () -> WAFAppAPI.getInstance(config, data)).getErrorCode());

        // The same map is reused with the protocol added under PROTOCOL_2, which getInstance
        // accepts here.
        data.put(WAFAppAPI.PROTOCOL_2, "http");
        WAFAppAPI api = WAFAppAPI.getInstance(config, data);
        // No policy is called nobody, so the rule resolves to null while the configured name is
        // still kept.
        assertNull(api.getAuthenticationRule());
        assertEquals("nobody", api.getAuthenticationRuleName());
    }
}
