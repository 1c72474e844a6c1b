/*
 * Holds one application API's configuration (name, protocol, feature, operation, protection rules
 * and resource accesses) and converts it to and from a DataFormat map. The map constructor reads
 * the fields, then resolves the AUTHENTICATION and AUTHORIZATION rule names against the firewall
 * configuration. getData writes the fields back, leaving out values still at their defaults so
 * that reading the map again restores the same state. getInstance is the entry point that checks
 * PROTOCOL and chooses WAFAppHttpAPI for HTTP or this base class for other protocols. The three
 * resource-access collections start as null and are created on the first add.
 */
package com.zoho.security.api;

import com.zoho.security.agent.config.HttpAPIFirewallConfiguration;
import com.zoho.security.agent.config.error.WAFConfigurationException;
import com.zoho.security.agent.resource.AppResource;
import com.zoho.security.api.http.WAFAppHttpAPI;
import com.zoho.security.api.protection.AuthenticationRule;
import com.zoho.security.api.protection.AuthorizationRule;
import com.zoho.security.api.protection.HttpAPIProtectionRule;
import com.zoho.security.api.resourceaccess.AppAPIResourceAccess;
import com.zoho.security.api.resourceaccess.DBResourceAccess;
import com.zoho.security.api.resourceaccess.DiskFileResourceAccess;
import com.zoho.security.api.resourceaccess.ResourceAccessCollection;
import com.zoho.security.api.type.APIDefinition;
import com.zoho.security.core.rule.RuleException;
import com.zoho.security.util.StringUtil;
import com.zoho.security.util.WAFCommonUtil;
import com.zoho.security.util.format.DataFormat;
import com.zoho.security.util.format.DataFormattable;
import com.zoho.security.util.format.FormatFactory;

import java.util.logging.Level;
import java.util.logging.Logger;

public class WAFAppAPI implements DataFormattable {
    private static final Logger LOGGER = Logger.getLogger(WAFAppAPI.class.getName());

    /**
     * Keys for entries in the DataFormat map; the map constructor and getData read and write
     * entries under several of these keys.
     */
    public static final String APP_API_AUTO_ID = "APP_API_AUTO_ID";
    public static final String NAME = "NAME";
    public static final String PROTOCOL_2 = "PROTOCOL";
    public static final String RESOURCE_ACCESS_DISCOVERY_ENABLED = "RESOURCE_ACCESS_DISCOVERY_ENABLED";
    public static final String RESOURCE_ACCESS = "RESOURCE_ACCESS";
    public static final String AUTHENTICATION_RULE_NAME = "AUTHENTICATION_RULE_NAME";
    public static final String AUTHORIZATION_RULE_NAME ="AUTHORIZATION_RULE_NAME";
    public static final String AUTHENTICATION = "AUTHENTICATION";
    public static final String AUTHORIZATION = "AUTHORIZATION";
    public static final String REMOTE_IP = "REMOTE_IP";
    public static final String LAST_DISCOVERED_TIME = "LAST_DISCOVERED_TIME";
    public static final String FEATURE = "FEATURE";
    public static final String OPERATION = "OPERATION";

    /**
     * -1 means no id has been assigned; getData then leaves APP_API_AUTO_ID out of the map.
     */
    private long apiAutoId = -1;
    protected String name;
    private APIDefinition.PROTOCOL protocol;
    /**
     * -1 means never discovered; getData leaves LAST_DISCOVERED_TIME out while it holds -1.
     */
    private long lastDiscoveredTime = -1;

    private AuthenticationRule authenticationRule;
    private AuthorizationRule authorizationRule;
    private String authenticationRuleName;
    private String authorizationRuleName;

    private String feature;
    private String operation;

    /**
     * Defaults to true, so only a false value is written by getData.
     */
    protected boolean resourceAccessDiscoveryEnabled = true;

    /**
     * Each collection stays null until its setter or first add call; callers of the getters must
     * handle null.
     */
    protected ResourceAccessCollection<DBResourceAccess> dbResourceAccesses;
    protected ResourceAccessCollection<DiskFileResourceAccess> diskFileResourceAccesses;
    protected ResourceAccessCollection<AppAPIResourceAccess> appAPIResourceAccesses;

    /**
     * Reads the map in a fixed order: name and protocol first, then the discovery flag, then the
     * protection rules, which need httpFirewall for the lookup. Unknown rule names do not fail
     * construction; they leave the rule null.
     */
    public WAFAppAPI(HttpAPIFirewallConfiguration httpFirewall, DataFormat data) throws RuleException, WAFConfigurationException {

        name = data.getString(NAME);
        String protocolAsString = data.getString(PROTOCOL_2);
        // The value is upper-cased before valueOf, so "http" maps to HTTP; a value that matches no
        // constant makes valueOf throw IllegalArgumentException.
        protocol = APIDefinition.PROTOCOL.valueOf(StringUtil.toUpperCase(protocolAsString));

        initResourceAccess(data);
        initProtectionRule(httpFirewall, data);

        feature = data.getString(FEATURE);
        operation = data.getString(OPERATION);

        apiAutoId = WAFCommonUtil.toLong(data.get(APP_API_AUTO_ID));
        lastDiscoveredTime = WAFCommonUtil.toLong(data.get(LAST_DISCOVERED_TIME));
    }

    /**
     * Leaves the id and discovery time at -1, discovery enabled and both rules null.
     */
    public WAFAppAPI(APIDefinition.PROTOCOL protocol, String name) {
        this.protocol = protocol;
        this.name = name;
        return;
    }

    /**
     * Sets only the protocol and turns resource-access discovery off; the name stays null.
     */
    public WAFAppAPI(APIDefinition.PROTOCOL protocol, APIDefinition apiDefinition) {
        this.protocol = protocol;
        this.resourceAccessDiscoveryEnabled = false;
        return;
    }

    private void initResourceAccess(DataFormat data) {
        // An absent key keeps the default of true.
        Object ra = data.get(RESOURCE_ACCESS_DISCOVERY_ENABLED);
        if(ra != null) {
            // A Boolean is used as is, and a String is parsed, so only "true" in any letter case
            // gives true. Any other type fails with ClassCastException.
            resourceAccessDiscoveryEnabled = ra instanceof Boolean ? (Boolean)ra : Boolean.parseBoolean((String) ra);
        }
    }

    /**
     * Each rule name is stored even when its lookup fails, so getData still writes the name back.
     * The cast throws ClassCastException if the named rule is of the other rule type.
     */
    protected void initProtectionRule(HttpAPIFirewallConfiguration httpFirewall, DataFormat data) throws WAFConfigurationException, RuleException {
        authenticationRuleName = data.getString(AUTHENTICATION);
        setAuthenticationRule((AuthenticationRule) getAPIProtectionRule(httpFirewall, authenticationRuleName));

        authorizationRuleName = data.getString(AUTHORIZATION);
        setAuthorizationRule((AuthorizationRule) getAPIProtectionRule(httpFirewall, authorizationRuleName));
    }

    /**
     * A null name returns null without calling httpFirewall; a name that is not found is logged at
     * SEVERE and also yields null.
     */
    protected HttpAPIProtectionRule getAPIProtectionRule(HttpAPIFirewallConfiguration httpFirewall, String protectionRuleName) {
        if (protectionRuleName == null) {
            return null;
        }
        HttpAPIProtectionRule httpAPIProtectionRule = httpFirewall.getAppOrDefaultAPIProtectionRule(protectionRuleName);
        if (httpAPIProtectionRule == null) {
            LOGGER.log(Level.SEVERE, "protection rule with name : {0} not found in app", protectionRuleName);
        }

        return httpAPIProtectionRule;
    }

    public long getAPIId() {
        return apiAutoId;
    }

    public String getName() {
        return name;
    }

    public APIDefinition.PROTOCOL getProtocol() {
        return protocol;
    }

    /**
     * Throws NullPointerException when protocol is null.
     */
    public String getProtocolAsString() {
        return protocol.name();
    }

    public boolean isResourceAccessDiscoveryEnabled() {
        return resourceAccessDiscoveryEnabled;
    }

    public long getLastDiscoveredTime() {
        return lastDiscoveredTime;
    }

    public void setLastDiscoveredTime(long discoveredTime) {
        this.lastDiscoveredTime = discoveredTime;
    }

    public void setDBResourceAccesses(ResourceAccessCollection<DBResourceAccess> dbResourceAccesses) {
        this.dbResourceAccesses = dbResourceAccesses;
        return;
    }

    /**
     * Creates a DB-typed collection on first use. Calling the setter with null makes the next add
     * start a fresh collection.
     */
    public void addDBResourceAccess(DBResourceAccess dbAccess) {
        if (dbResourceAccesses == null) {
            dbResourceAccesses = new ResourceAccessCollection<>(AppResource.RESOURCE_TYPE.DB);
        }
        dbResourceAccesses.add(dbAccess);
        return;
    }

    public ResourceAccessCollection<DBResourceAccess> getDBResourceAccesses() {
        return dbResourceAccesses;
    }

    public void setDiskFileResourceAccesses(ResourceAccessCollection<DiskFileResourceAccess> diskFileResourceAccesses) {
        this.diskFileResourceAccesses = diskFileResourceAccesses;
        return;
    }

    /**
     * Same lazy creation as the DB case, with a FILE-typed collection.
     */
    public void addDiskFileResourceAccess(DiskFileResourceAccess diskFileAccess) {
        if (diskFileResourceAccesses == null) {
            diskFileResourceAccesses = new ResourceAccessCollection<>(AppResource.RESOURCE_TYPE.FILE);
        }
        diskFileResourceAccesses.add(diskFileAccess);
        return;
    }

    public ResourceAccessCollection<DiskFileResourceAccess> getDiskFileResourceAccesses() {
        return diskFileResourceAccesses;
    }


    public void setAppAPIResourceAccesses(ResourceAccessCollection<AppAPIResourceAccess> appAPIResourceAccesses) {
        this.appAPIResourceAccesses = appAPIResourceAccesses;
        return;
    }

    /**
     * Same lazy creation as the DB case, with an API-typed collection.
     */
    public void addAppAPIResourceAccesss(AppAPIResourceAccess appAPIResourceAccess) {
        if (appAPIResourceAccesses == null) {
            appAPIResourceAccesses = new ResourceAccessCollection<>(AppResource.RESOURCE_TYPE.API);
        }
        appAPIResourceAccesses.add(appAPIResourceAccess);
        return;
    }

    public ResourceAccessCollection<AppAPIResourceAccess> getAppAPIResourceAccesses() {
        return appAPIResourceAccesses;
    }

    public AuthenticationRule getAuthenticationRule() {
        return authenticationRule;
    }

    public AuthorizationRule getAuthorizationRule() {
        return authorizationRule;
    }

    /**
     * Private, so the resolved rules are set only while the map constructor runs.
     */
    private void setAuthenticationRule(AuthenticationRule authenticationRule) {
        this.authenticationRule = authenticationRule;
    }

    private void setAuthorizationRule(AuthorizationRule authorizationRule) {
        this.authorizationRule = authorizationRule;
    }

    public String getAuthenticationRuleName() {
        return authenticationRuleName;
    }

    /**
     * Changes only the stored name; the resolved authenticationRule object is not looked up again.
     */
    protected void setAuthenticationRuleName(String authenticationRuleName) {
        this.authenticationRuleName = authenticationRuleName;
    }

    public String getAuthorizationRuleName() {
        return authorizationRuleName;
    }

    public String getFeature() {
        return feature;
    }

    public String getOperation() {
        return operation;
    }

    /**
     * NAME and PROTOCOL are always written; the other keys are written only when they differ from
     * their defaults. For example, an API with id -1, discovery enabled, no rule names, feature or
     * operation, and time -1 produces a map with only NAME and PROTOCOL.
     */
    @Override
    public DataFormat getData(FormatFactory formatter) {
        DataFormat data = formatter.newInstance();
        if (getAPIId() != -1) {
            data.put(APP_API_AUTO_ID, getAPIId());
        }
        data.put(NAME, getName());
        data.put(PROTOCOL_2, getProtocol().name());
        if(!isResourceAccessDiscoveryEnabled()) {
            data.put(RESOURCE_ACCESS_DISCOVERY_ENABLED, isResourceAccessDiscoveryEnabled());
        }
        if(authenticationRuleName != null) {
            data.put(AUTHENTICATION, getAuthenticationRuleName());
        }
        if(authorizationRuleName != null) {
            data.put(AUTHORIZATION, getAuthorizationRuleName());
        }
        if (getFeature() != null) {
            data.put(FEATURE, getFeature());
        }
        if (getOperation() != null) {
            data.put(OPERATION, getOperation());
        }
        if(getLastDiscoveredTime() != -1) {
            data.put(LAST_DISCOVERED_TIME, getLastDiscoveredTime());
        }
        return data;
    }

    /**
     * A missing PROTOCOL is logged together with the source data and rejected with
     * INVALID_PROTOCOL before any object is built. The protocol is parsed here to choose the
     * class, and parsed again in the constructor.
     */
    public static WAFAppAPI getInstance(HttpAPIFirewallConfiguration app, DataFormat ro) throws RuleException, WAFConfigurationException {
        String protocolAsString = ro.getString(PROTOCOL_2);

        if (protocolAsString != null) {
            APIDefinition.PROTOCOL protocol = APIDefinition.PROTOCOL.valueOf(StringUtil.toUpperCase(protocolAsString));
            return getInstance(app, protocol, ro);
        }

        LOGGER.log(Level.SEVERE, "Protocol not found for API: {0}", ro.getOriginal());
        throw new WAFConfigurationException(WAFConfigurationException.WAFConfigurationErrorCode.INVALID_PROTOCOL);
    }

    /**
     * HTTP builds the WAFAppHttpAPI subclass; every other protocol falls through to the base
     * class.
     */
    private static WAFAppAPI getInstance(HttpAPIFirewallConfiguration httpFirewall, APIDefinition.PROTOCOL protocol, DataFormat ro) throws RuleException, WAFConfigurationException {
        switch (protocol) {
            case HTTP: return new WAFAppHttpAPI(httpFirewall, ro);
            default: return new WAFAppAPI(httpFirewall, ro);
        }
    }
}
