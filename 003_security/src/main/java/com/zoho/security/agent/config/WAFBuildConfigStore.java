/*
 * Reads the agent's local build configuration from XML files on disk and assembles it into two XML
 * DataFormat trees, one for the portal and one for the application. The constructor fixes a portal
 * directory, taken from the boot configuration's build location or a default directory plus the
 * portal ID, and an app directory beneath it; every path getter resolves against one of these two
 * fields. getPortalData and getAppData each build a fresh container and attach named sections
 * returned by private readers. Those readers pull tagged collections out of individual files
 * through WAFConfigStoreUtil and skip any file that yields null. The app tree also gets Java
 * instrumentation entries merged from a bundled resource and the build file, plus RASP policies
 * from a bundled resource, and read failures surface as WAFConfigurationException with a portal or
 * app error code.
 */
package com.zoho.security.agent.config;

import com.zoho.security.agent.AgentBroker;
import com.zoho.security.agent.WAFAgentBootConfiguration;
import com.zoho.security.agent.WAFAgentStoreUtil;
import com.zoho.security.agent.config.error.WAFConfigurationException;
import com.zoho.security.util.ConfigLocationUtil;
import com.zoho.security.util.WAFCommonUtil;
import com.zoho.security.util.error.GeneralException;
import com.zoho.security.util.format.DataFormat;
import com.zoho.security.util.format.FormatFactory;

import java.io.File;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is implementing the behavior of fetching the local agent
 * configuration file Build path.
 */
public class WAFBuildConfigStore implements WAFConfigStore {

	/** The Constant LOGGER. */
	private static final Logger LOGGER = Logger.getLogger(WAFBuildConfigStore.class.getName());

	/** The Constant HTTP_REGEX. */
	private static final String HTTP_REGEX = "regex";

	/**
	 * Tag names handed to WAFConfigStoreUtil to pick the repeated child elements out of each file;
	 * the section keys placed in the output are separate upper-case literals, so renaming a tag
	 * here does not rename its section.
	 */
	private static final String API_TEMPLATE = "api-template";

	private static final String API_SCHEMA_REGEX = "schema-regex";

	private static final String APP_HTTP_API = "app-http-api";

	private static final String DEFAULT_REQ_HEADER = "default-req-header";

	private static final String DEFAULT_PARAM = "default-param";

	private static final String DEFAULT_COOKIE = "default-cookie";

	private static final String CACHE_CONFIGURATION = "cache-configuration";

	private static final String HTTP_PROTECTION_POLICY = "http-protection-policy";

	private static final String API_PROTECTION_POLICY = "api-protection-policy";

	private static final String CONFIG_PROPERTY = "configuration";

	private static final String PIICATEGORY = "pii-category";

	private static final String IP_GROUP = "ip-group";

	private static final String USER_THREAT_ACTOR = "user-threat-actor";

	private static final String LOCATION = "location";

	private static final String POLICY = "policy";

	private static final String ROLE = "role";

	private static final String INBOUND_LOADBALANCER_IPS = "inbound-loadbalancer-ips";

	private static final String API_PROTECTION = "api-protection";

	/**
	 * Tag of each instrumentation entry, used both on the bundled default resource and on the
	 * build file under the RASP subdirectory, so both sources must name their entries the same
	 * way.
	 */
	private static final String JAVA_INSTRUMENTATION = "java-instrumentation";

	/** The agent broker. */
	private AgentBroker agentBroker = null;

	/**
	 * WAF agent configuration local directory
	 */
	private File portalDirectory;

	/** Application configuration directory inside the portal directory. */
	private File appDirectory;

	/**
	 * Instantiates a new WAF build config store.
	 *
	 * @param agentbroker
	 */
	public WAFBuildConfigStore(AgentBroker agentbroker) {
		this.agentBroker = agentbroker;
		// agentBroker must be assigned first: initBuildDirectories reads the app name through the
		// agentBroker field rather than through its parameter, and would hit a null field if the
		// two lines were swapped.
		initBuildDirectories(agentBroker.getAgentBootConfig());
	}

	/**
	 * setting up directories of portal and application
	 *
	 * @param agentBootConfiguration
	 */
	private void initBuildDirectories(WAFAgentBootConfiguration agentBootConfiguration) {

		String agentBuildConfigLocation = agentBootConfiguration.getAgentBuildConfigLocation();
		File configDir = null;

		// A null or empty build location falls back to the default configuration directory from
		// ConfigLocationUtil; any other value is turned into a directory path by
		// WAFAgentStoreUtil.
		if (null != agentBuildConfigLocation && !agentBuildConfigLocation.isEmpty()) {
			String buildConfigDir = WAFAgentStoreUtil.getServerBuildConfigDir(agentBuildConfigLocation);
			configDir = new File(buildConfigDir);

		} else {
			configDir = ConfigLocationUtil.getDefaultZsecConfigurationDir();
		}

		// Portal ID and app name are used as path segments as given. With a config directory of
		// /x, portal ID p1 and app name a1, portalDirectory is /x/p1 and appDirectory is /x/p1/a1,
		// so every app file lives inside the portal tree. No directory is checked for existence
		// here.
		portalDirectory = new File(configDir, agentBootConfiguration.getPortalID());
		appDirectory = new File(portalDirectory, agentBroker.getAgentBootConfig().getAppName());
	}

	/**
	 * Retrieving data from the Portal Build Config File.
	 */
	@Override
	public DataFormat getPortalData() throws WAFConfigurationException {
		try {
			// Each call starts from a fresh container from getFormatter and rebuilds the whole
			// tree, so calls share no state through this object.
			DataFormat fullData = getFormatter().newInstance();

			// Placing config property
			Collection<DataFormat> configPropertyData = getPortalConfigProperty();
			// The configuration section is guarded by WAFCommonUtil.isValid, while the other
			// sections below use a plain null check.
			if (WAFCommonUtil.isValid(configPropertyData)) {
				fullData.putChildViaFormat("CONFIGURATION", configPropertyData);
			}

			// Placing AMW data
			DataFormat data = getPortalAMWData();
			// getPortalAMWData and getPortalTIPData return null when their file yields nothing, so
			// those sections are left out; the two firewall readers always return a container, so
			// their sections are always present, possibly empty.
			if (data != null) {
				fullData.putChildViaFormat("AMW_CONFIGURATION", data);
			}

			// Placing TIP data
			data = getPortalTIPData();
			if (data != null) {
				fullData.putChildViaFormat("TIP_CONFIGURATION", data);
			}

			// placing http firewall data
			data = getPortalHttpFirewall();
			if (data != null) {
				fullData.putChildViaFormat("HTTP_FIREWALL_CONFIGURATION", data);
			}

			// placing http api firewall data
			data = getPortalHttpAPIFirewall();
			if (data != null) {
				fullData.putChildViaFormat("HTTP_API_FIREWALL_CONFIGURATION", data);
			}

			return fullData;
		} catch (GeneralException e) {
			LOGGER.log(Level.SEVERE, "Portal config file read failed. File: {0} and Exception: {1}",
					new Object[] { portalDirectory, e.getMessage() });
			throw new WAFConfigurationException(
					WAFConfigurationException.WAFConfigurationErrorCode.PORTAL_AGENT_LOCAL_CONFIG_READ_FAILED, e);
		}
	}

	/**
	 * Gets the Portal config property.
	 *
	 * @return the Portal config property
	 * @throws WAFConfigurationException the WAF configuration exception
	 */
	private Collection<DataFormat> getPortalConfigProperty() throws WAFConfigurationException {
		// The path is resolved before the try so the catch can log it.
		File portalSystemFWConfigPropertyFile = getPortalSystemFWConfigPropertyFile();
		try {
			return WAFConfigStoreUtil.getDataAsCollectionFromXMLFile(portalSystemFWConfigPropertyFile,
					CONFIG_PROPERTY);
		} catch (GeneralException e) {
			LOGGER.log(Level.SEVERE, "Config file read failed.File: {0} and Exception: {1}",
					new Object[] { portalSystemFWConfigPropertyFile.getPath(), e.getMessage() });
			throw new WAFConfigurationException(
					WAFConfigurationException.WAFConfigurationErrorCode.PORTAL_AGENT_LOCAL_CONFIG_READ_FAILED, e);
		}

	}

	/**
	 * Gets the Portal AMW data.
	 *
	 * @return the Portal AMW data
	 * @throws WAFConfigurationException the WAF configuration exception
	 */
	private DataFormat getPortalAMWData() throws WAFConfigurationException {
		File portalAMWConfigPropertyFile = getPortalAMWConfigPropertyFile();
		try {
			// fullData stays null unless the file yields a collection, which lets getPortalData
			// omit the AMW section entirely.
			DataFormat fullData = null;
			Collection<DataFormat> data = WAFConfigStoreUtil.getDataAsCollectionFromXMLFile(portalAMWConfigPropertyFile,
					CONFIG_PROPERTY);
			if (data != null) {
				fullData = getFormatter().newInstance();
				fullData.putChildViaFormat("CONFIGURATION", data);
			}
			return fullData;
		} catch (GeneralException e) {
			LOGGER.log(Level.SEVERE, "Portal AMW Config file read failed.Module File: {0} and Exception: {1}",
					new Object[] { portalAMWConfigPropertyFile, e.getMessage() });
			throw new WAFConfigurationException(
					WAFConfigurationException.WAFConfigurationErrorCode.PORTAL_AGENT_LOCAL_CONFIG_READ_FAILED, e);
		}
	}

	/**
	 * Gets the Portal TIP data.
	 *
	 * @return the Portal TIP data
	 * @throws WAFConfigurationException the WAF configuration exception
	 */
	private DataFormat getPortalTIPData() throws WAFConfigurationException {
		File portalTIPConfigPropertyFile = getPortalTIPConfigPropertyFile();
		try {
			DataFormat fullData = null;
			Collection<DataFormat> data = WAFConfigStoreUtil.getDataAsCollectionFromXMLFile(portalTIPConfigPropertyFile,
					CONFIG_PROPERTY);
			if (data != null) {
				fullData = getFormatter().newInstance();
				fullData.putChildViaFormat("CONFIGURATION", data);
			}
			return fullData;
		} catch (GeneralException e) {
			LOGGER.log(Level.SEVERE, "Tip Config file read failed.Module File: {0} and Exception: {1}",
					new Object[] { portalTIPConfigPropertyFile.getPath(), e.getMessage() });
			throw new WAFConfigurationException(
					WAFConfigurationException.WAFConfigurationErrorCode.PORTAL_AGENT_LOCAL_CONFIG_READ_FAILED, e);
		}

	}

	/**
	 * Gets the Portal http firewall.
	 *
	 * @return the Portal http firewall
	 * @throws WAFConfigurationException the WAF configuration exception
	 */
	private DataFormat getPortalHttpFirewall() throws WAFConfigurationException {
		// Unlike the AMW and TIP readers, this container is returned even when both files yield
		// nothing.
		DataFormat fullData = getFormatter().newInstance();
		try {
			// config property
			Collection<DataFormat> data = WAFConfigStoreUtil.getDataAsCollectionFromXMLFile(
					getPortalHttpFWConfigPropertyFile(), CONFIG_PROPERTY);
			if (data != null) {
				fullData.putChildViaFormat("CONFIGURATION", data);
			}

			// policy
			data = WAFConfigStoreUtil.getDataAsCollectionFromXMLFile(getPortalPolicyFile(), POLICY);
			// Config properties and policy come from separate files: config_property.xml in the
			// HTTP firewall subdirectory, and the POLICY file directly in the portal directory.
			if (data != null) {
				fullData.putChildViaFormat("POLICY", data);
			}

			return fullData;

		} catch (GeneralException e) {
			LOGGER.log(Level.SEVERE, "Http firewall Config file read failed.Module File: {0} and Exception: {1}",
					new Object[] { portalDirectory, e.getMessage() });
			throw new WAFConfigurationException(
					WAFConfigurationException.WAFConfigurationErrorCode.PORTAL_AGENT_LOCAL_CONFIG_READ_FAILED, e);
		}
	}

	/**
	 * Gets the Portal http API firewall.
	 *
	 * @return the Portal http APIfirewall
	 * @throws WAFConfigurationException the WAF configuration exception
	 */
	private DataFormat getPortalHttpAPIFirewall() throws WAFConfigurationException {
		// Seven portal files are read in turn into one container; each one that yields null is
		// skipped, while a GeneralException on any of them abandons the rest.
		DataFormat fullData = getFormatter().newInstance();
		try {
			// config property
			Collection<DataFormat> data = WAFConfigStoreUtil.getDataAsCollectionFromXMLFile(
					getPortalHttpAPIFWConfigPropertyFile(), CONFIG_PROPERTY);
			if (data != null) {
				fullData.putChildViaFormat("CONFIGURATION", data);
			}

			// Http protection policy
			data = WAFConfigStoreUtil.getDataAsCollectionFromXMLFile(getPortalHttpProtectionPolicyFile(),
					HTTP_PROTECTION_POLICY);
			if (data != null) {
				fullData.putChildViaFormat("HTTP_PROTECTION_POLICY", data);
			}

			// location
			data = WAFConfigStoreUtil.getDataAsCollectionFromXMLFile(getPortalLocationFile(), LOCATION);
			if (data != null) {
				fullData.putChildViaFormat("LOCATION", data);
			}

			// user threat actor
			data = WAFConfigStoreUtil.getDataAsCollectionFromXMLFile(getPortalUserThreatActorFile(), USER_THREAT_ACTOR);
			if (data != null) {
				fullData.putChildViaFormat("USER_THREAT_ACTOR", data);
			}

			// IP Group
			data = WAFConfigStoreUtil.getDataAsCollectionFromXMLFile(getPortalIPGroupFile(), IP_GROUP);
			if (data != null) {
				fullData.putChildViaFormat("IP_GROUP", data);
			}

			// INBOUND_LOADBALANCER_IPS
			data = WAFConfigStoreUtil.getDataAsCollectionFromXMLFile(getPortalInboundLoadBalancerIPFile(),
					INBOUND_LOADBALANCER_IPS);
			if (data != null) {
				fullData.putChildViaFormat("INBOUND_LOADBALANCER_IPS", data);
			}

			// PIICATEGORY
			data = WAFConfigStoreUtil.getDataAsCollectionFromXMLFile(getPortalPIICategoryFile(), PIICATEGORY);
			if (data != null) {
				fullData.putChildViaFormat("PIICATEGORY", data);
			}

			return fullData;

		} catch (GeneralException e) {
			LOGGER.log(Level.SEVERE, "Http firewall Config file read failed.Module File: {0} and Exception: {1}",
					new Object[] { portalDirectory, e.getMessage() });
			throw new WAFConfigurationException(
					WAFConfigurationException.WAFConfigurationErrorCode.PORTAL_AGENT_LOCAL_CONFIG_READ_FAILED, e);
		}
	}

	/**
	 * Retrieving data from the App  Build Config File.
	 */
	@Override
	public DataFormat getAppData() throws WAFConfigurationException {
		// appFile is resolved before the try so its path is available to the log in the catch.
		File appFile = getAppFile();
		try {
			DataFormat fullData = getFormatter().newInstance();
			// Only APP_AUTO_ID is copied from the app file; the rest of that file is not carried
			// into the result, and when the file yields null the key is left out.
			DataFormat appDetails = WAFConfigStoreUtil.getDataFromXMLFile(appFile);
			if (appDetails != null) {
				fullData.put("APP_AUTO_ID", appDetails.get("APP_AUTO_ID"));

			}
			// Placing app property
			Collection<DataFormat> configPropertyData = getAppConfigProperty();
			if (WAFCommonUtil.isValid(configPropertyData)) {
				fullData.putChildViaFormat("CONFIGURATION", configPropertyData);
			}

			// Placing Java Instrumentation Data
			putJavaInstrumentationConfig(fullData);

			// Placing AMW data
			DataFormat data = getAppAMWData();
			// Sections go in the order configuration, Java instrumentation, AMW, TIP, HTTP
			// firewall, HTTP API firewall, then RASP; the instrumentation merge runs before the
			// file-based sections and ends the read with an exception when it finds a repeated
			// class.
			if (data != null) {
				fullData.putChildViaFormat("AMW_CONFIGURATION", data);
			}

			// Placing TIP data
			data = getAppTIPData();
			if (data != null) {
				fullData.putChildViaFormat("TIP_CONFIGURATION", data);
			}

			// placing http firewall data
			data = getAppHttpFirewall();
			if (data != null) {
				fullData.putChildViaFormat("HTTP_FIREWALL_CONFIGURATION", data);
			}

			// placing http API firewall data
			data = getAppHttpAPIFirewall();
			if (data != null) {
				fullData.putChildViaFormat("HTTP_API_FIREWALL_CONFIGURATION", data);
			}

			// placing RASP configuration
			putRASPConfiguration(fullData);
			// RASP_CONFIGURATION is always attached because getRASPConfiguration returns a
			// container in every case; that container has no RASP_POLICIES child when the bundled
			// resource yields null.
			return fullData;
		} catch (GeneralException e) {
			LOGGER.log(Level.SEVERE, "App config file read failed. File: {0} and Exception: {1}",
					new Object[] { appFile, e.getMessage() });
			// This catch uses AGENT_LOCAL_CONFIG_READ_FAILED, while the app readers it calls use
			// APP_AGENT_LOCAL_CONFIG_READ_FAILED for their own failures.
			throw new WAFConfigurationException(
					WAFConfigurationException.WAFConfigurationErrorCode.AGENT_LOCAL_CONFIG_READ_FAILED, e);
		}
	}

	/**
	 * Protected, so a subclass can change how the instrumentation section is attached; the section
	 * is added only when the merged collection passes WAFCommonUtil.isValid.
	 */
	protected void putJavaInstrumentationConfig(DataFormat fullData) throws GeneralException {
		Collection<DataFormat> instrumentationData = getAppJavaInstrumentation();
		if (WAFCommonUtil.isValid(instrumentationData)) {
			fullData.putChildViaFormat("JAVA_INSTRUMENTATION_CONFIG", instrumentationData);
		}
	}

	/**
	 * Protected like putJavaInstrumentationConfig, so a subclass can replace or drop the RASP
	 * section.
	 */
	protected void putRASPConfiguration(DataFormat fullData) throws GeneralException {
		DataFormat data = getRASPConfiguration();
		if (data != null) {
			fullData.putChildViaFormat("RASP_CONFIGURATION", data);
		}
	}

	/**
	 * Gets the RASP configuration built from the bundled default RASP policies.
	 *
	 * @return the RASP configuration data
	 * @throws GeneralException the general exception
	 */
	private DataFormat getRASPConfiguration() throws GeneralException {
		// The RASP data comes only from a bundled resource, not from the build directory, so it is
		// the same for every portal and app.
		DataFormat raspConfigurationData = getFormatter().newInstance();
		DataFormat raspPoliciesData = WAFConfigStoreUtil.getDataFromResource("/default-rasp-policy.xml");
		if (raspPoliciesData != null) {
			raspConfigurationData.putChildViaFormat("RASP_POLICIES", raspPoliciesData);
		}
		return raspConfigurationData;
	}

	/**
	 * Gets the Application config property.
	 *
	 * @return the App config property
	 * @throws WAFConfigurationException the WAF configuration exception
	 */
	private Collection<DataFormat> getAppConfigProperty() throws WAFConfigurationException {
		File appSystemFWConfigPropertyFile = getAppSystemFWConfigPropertyFile();
		try {
			return WAFConfigStoreUtil.getDataAsCollectionFromXMLFile(appSystemFWConfigPropertyFile, CONFIG_PROPERTY);
		} catch (GeneralException e) {
			LOGGER.log(Level.SEVERE, "Config file read failed.File: {0} and Exception: {1}",
					new Object[] { appSystemFWConfigPropertyFile.getPath(), e.getMessage() });
			throw new WAFConfigurationException(
					WAFConfigurationException.WAFConfigurationErrorCode.APP_AGENT_LOCAL_CONFIG_READ_FAILED, e);
		}

	}

	/**
	 * Gets the Application java instrumentation variable
	 *
	 * @return the App java instrumentation data
	 * @throws WAFConfigurationException the WAF configuration exception
	 */
	private Collection<DataFormat> getAppJavaInstrumentation() throws GeneralException {

		// Merges bundled default instrumentation entries with those from the build file. Each
		// CLASS NAME in a build entry is looked up in the running collection; a match throws
		// INVALID_JAVA_INSTRUMENTATION, otherwise the whole entry is appended. Since appended
		// entries join the same collection, a later build entry repeating a class from an earlier
		// one also throws. Example: defaults hold class A; build entry 1 lists B and C and is
		// appended; build entry 2 listing C throws.
		DataFormat defaultJavaInstrumentationData = WAFConfigStoreUtil
				.getDataFromResource("/default-java-instrumentation.xml");
		// This collection is also the one that build entries are added to and that is returned, so
		// the merge relies on getAllChildAsFormat giving a collection that accepts add.
		Collection<DataFormat> defaultJavaInstrumentations = defaultJavaInstrumentationData
				.getAllChildAsFormat(JAVA_INSTRUMENTATION);
		DataFormat buildJavaInstrumentationData = WAFConfigStoreUtil
				.getDataFromXMLFile(getJavaInstrumentationFile());

		// With no build file data, or no instrumentation entries in it, the defaults are returned
		// unchanged.
		if (buildJavaInstrumentationData != null) {
			if (buildJavaInstrumentationData.getAllChildAsFormat(JAVA_INSTRUMENTATION) != null) {
				Collection<DataFormat> buildJavaInstrumentations = buildJavaInstrumentationData
						.getAllChildAsFormat(JAVA_INSTRUMENTATION);

				for (DataFormat buildJavaInstrumentation : buildJavaInstrumentations) {
					Collection<DataFormat> buildClasses = buildJavaInstrumentation
							.getAllChildAsFormat("CLASS");
					// An entry with no CLASS children skips the check and is still appended below.
					if (buildClasses != null) {
						for (DataFormat buildClass : buildClasses) {
							String buildClassName = buildClass.getString("NAME");
							// Classes within one entry are all checked before that entry is
							// appended, so the same name twice inside a single entry does not
							// clash.
							DataFormat defaultClass = findClass(defaultJavaInstrumentations, buildClassName);
							if (defaultClass != null) {
								LOGGER.log(Level.SEVERE, "This Class: {0} is already instrumented ", buildClassName);
								throw new WAFConfigurationException(
										WAFConfigurationException.WAFConfigurationErrorCode.INVALID_JAVA_INSTRUMENTATION);
							} else {
								LOGGER.log(Level.INFO, "This Class: {0} is  instrumented ", buildClassName);

							}
						}

					}
					defaultJavaInstrumentations.add(buildJavaInstrumentation);
				}

			}
		}
		return defaultJavaInstrumentations;
	}

	private DataFormat findClass(Collection<DataFormat> defaultJavaInstrumentations, String buildClassName) {

		// Linear scan over every entry and its CLASS children, returning the first CLASS whose
		// NAME matches; the work grows with the total number of classes already collected, once
		// per build class checked.
		for (DataFormat defaultJavaInstrumentation : defaultJavaInstrumentations) {
			Collection<DataFormat> defaultClasses = defaultJavaInstrumentation.getAllChildAsFormat("CLASS");
			// An entry with no CLASS children yields null here and has nothing to match, so it
			// is skipped.
			if (defaultClasses == null) {
				continue;
			}
			for (DataFormat defaultClass : defaultClasses) {
				// Calling equals on the build name means a collected CLASS with no NAME simply
				// fails to match; the comparison is exact and case-sensitive.
				if (buildClassName.equals(defaultClass.getString("NAME"))) {
					return defaultClass;
				}
			}
		}
		// null tells getAppJavaInstrumentation that the name is not yet taken, so the entry may be
		// appended.
		return null;
	}
	
	/**
	 * Gets the Application AMW data.
	 *
	 * @return the App AMW data
	 * @throws WAFConfigurationException the WAF configuration exception
	 */
	private DataFormat getAppAMWData() throws WAFConfigurationException {
		File appAMWConfigPropertyFile = getAppAMWConfigPropertyFile();
		try {
			// Same pattern as getPortalAMWData but rooted at the app directory: null when the file
			// yields nothing, so getAppData leaves the section out.
			DataFormat fullData = null;
			Collection<DataFormat> data = WAFConfigStoreUtil.getDataAsCollectionFromXMLFile(appAMWConfigPropertyFile,
					CONFIG_PROPERTY);
			if (data != null) {
				fullData = getFormatter().newInstance();
				fullData.putChildViaFormat("CONFIGURATION", data);
			}
			return fullData;
		} catch (GeneralException e) {
			LOGGER.log(Level.SEVERE, "App AMW Config file read failed.Module File: {0} and Exception: {1}",
					new Object[] { appAMWConfigPropertyFile.getPath(), e.getMessage() });
			throw new WAFConfigurationException(
					WAFConfigurationException.WAFConfigurationErrorCode.APP_AGENT_LOCAL_CONFIG_READ_FAILED, e);
		}

	}

	/**
	 * Gets the Application TIP data.
	 *
	 * @return the App TIP data
	 * @throws WAFConfigurationException the WAF configuration exception
	 */
	private DataFormat getAppTIPData() throws WAFConfigurationException {
		File appTIPConfigPropertyFile = getAppTIPConfigPropertyFile();
		try {
			DataFormat fullData = null;
			Collection<DataFormat> data = WAFConfigStoreUtil.getDataAsCollectionFromXMLFile(appTIPConfigPropertyFile,
					CONFIG_PROPERTY);
			if (data != null) {
				fullData = getFormatter().newInstance();
				fullData.putChildViaFormat("CONFIGURATION", data);
			}
			return fullData;
		} catch (GeneralException e) {
			LOGGER.log(Level.SEVERE, "App  Tip Config file read failed.Module File: {0} and Exception: {1}",
					new Object[] { appTIPConfigPropertyFile.getPath(), e.getMessage() });
			throw new WAFConfigurationException(
					WAFConfigurationException.WAFConfigurationErrorCode.APP_AGENT_LOCAL_CONFIG_READ_FAILED, e);
		}

	}

	/**
	 * Gets the Application http firewall data.
	 *
	 * @return the App http firewall data
	 * @throws WAFConfigurationException the WAF configuration exception
	 */
	private DataFormat getAppHttpFirewall() throws WAFConfigurationException {
		// Always returns a container; config properties come from the HTTP firewall subdirectory
		// and the POLICY file from the app directory itself.
		DataFormat fullData = getFormatter().newInstance();
		try {
			// config property
			Collection<DataFormat> data = WAFConfigStoreUtil.getDataAsCollectionFromXMLFile(
					getAppHttpFirewallConfigPropertyFile(), CONFIG_PROPERTY);
			if (data != null) {
				fullData.putChildViaFormat("CONFIGURATION", data);
			}

			// policy
			data = WAFConfigStoreUtil.getDataAsCollectionFromXMLFile(getAppPolicyFile(), POLICY);
			if (data != null) {
				fullData.putChildViaFormat("POLICY", data);
			}

			return fullData;

		} catch (GeneralException e) {
			// The log names only the app directory, not which of the two files failed.
			LOGGER.log(Level.SEVERE, "App  Http firewall Config file read failed.Module File: {0} and Exception: {1}",
					new Object[] { appDirectory.getPath(), e.getMessage() });
			throw new WAFConfigurationException(
					WAFConfigurationException.WAFConfigurationErrorCode.APP_AGENT_LOCAL_CONFIG_READ_FAILED, e);
		}
	}

	/**
	 * Returns the bundled default protection policy resource exactly as WAFConfigStoreUtil reads
	 * it, with no wrapping.
	 */
	private DataFormat getDefaultProtectionData() throws GeneralException {
		DataFormat data = WAFConfigStoreUtil.getDataFromResource("/default-protection-policy.xml");
		return data;
	}

	/**
	 * Gets the Application http api firewall data.
	 *
	 * @return the App http api firewall data
	 * @throws WAFConfigurationException the WAF configuration exception
	 */
	private DataFormat getAppHttpAPIFirewall() throws WAFConfigurationException {
		// Fourteen app files are read in a fixed order into one container; section keys do not
		// always match tag names, for example the api-template tag goes under TEMPLATE and
		// schema-regex under SCHEMA_REGEX. A GeneralException on any file abandons the remaining
		// ones.
		DataFormat fullData = getFormatter().newInstance();
		try {
			// config property
			Collection<DataFormat> data = WAFConfigStoreUtil.getDataAsCollectionFromXMLFile(
					getAppHttpAPIFirewallConfigPropertyFile(), CONFIG_PROPERTY);
			if (data != null) {
				fullData.putChildViaFormat("CONFIGURATION", data);
			}

			// api
			data = WAFConfigStoreUtil.getDataAsCollectionFromXMLFile(getAppAPIFile(), APP_HTTP_API);
			if (data != null) {
				fullData.putChildViaFormat("APP_HTTP_API", data);
			}

			// api protection policy
			data = WAFConfigStoreUtil.getDataAsCollectionFromXMLFile(getAppAPIProtectionPolicyFile(),
					API_PROTECTION_POLICY);
			if (data != null) {
				fullData.putChildViaFormat("API_PROTECTION_POLICY", data);
			}

			// Role
			data = WAFConfigStoreUtil.getDataAsCollectionFromXMLFile(getAppRoleFeatureOperationFile(), ROLE);
			// The ROLE section comes from the file named by HTTP_API_ROLE.
			if (data != null) {
				fullData.putChildViaFormat("ROLE", data);
			}
			// template
			data = WAFConfigStoreUtil.getDataAsCollectionFromXMLFile(getAppAPITemplateFile(), API_TEMPLATE);
			if (data != null) {
				fullData.putChildViaFormat("TEMPLATE", data);
			}
			// schema regex
			data = WAFConfigStoreUtil.getDataAsCollectionFromXMLFile(getAppAPISchemaRegexFile(), API_SCHEMA_REGEX);
			if (data != null) {
				fullData.putChildViaFormat("SCHEMA_REGEX", data);
			}

			// default param
			data = WAFConfigStoreUtil.getDataAsCollectionFromXMLFile(getAppDefaultParamFile(), DEFAULT_PARAM);
			if (data != null) {
				fullData.putChildViaFormat("DEFAULT_PARAM", data);
			}

			// default request header
			data = WAFConfigStoreUtil.getDataAsCollectionFromXMLFile(getAppDefaultReqHeaderFile(),
					DEFAULT_REQ_HEADER);
			if (data != null) {
				fullData.putChildViaFormat("DEFAULT_REQ_HEADER", data);
			}
			// default cookie
			data = WAFConfigStoreUtil.getDataAsCollectionFromXMLFile(getAppDefaultCookieFile(), DEFAULT_COOKIE);
			if (data != null) {
				fullData.putChildViaFormat("DEFAULT_COOKIE", data);
			}

			// api protection
			data = WAFConfigStoreUtil.getDataAsCollectionFromXMLFile(getApiProtectionFile(), API_PROTECTION);
			if (data != null) {
				fullData.putChildViaFormat("API_PROTECTION", data);
			}

			// http protection policy
			data = WAFConfigStoreUtil.getDataAsCollectionFromXMLFile(getAppHttpProtectionPolicyFile(),
					HTTP_PROTECTION_POLICY);
			if (data != null) {
				fullData.putChildViaFormat("HTTP_PROTECTION_POLICY", data);
			}

			// user threat actor
			data = WAFConfigStoreUtil.getDataAsCollectionFromXMLFile(getAppUserThreatActorFile(), USER_THREAT_ACTOR);
			if (data != null) {
				fullData.putChildViaFormat("USER_THREAT_ACTOR", data);
			}

			// cache configuration
			data = WAFConfigStoreUtil.getDataAsCollectionFromXMLFile(getAppCacheConfigurationFile(),
					CACHE_CONFIGURATION);
			if (data != null) {
				fullData.putChildViaFormat("CACHE_CONFIGURATION", data);
			}

			// Appprotection
			DataFormat appProtectionData = WAFConfigStoreUtil.getDataFromXMLFile(getAppProtectionFile());
			// The app protection file is read whole with getDataFromXMLFile rather than split by a
			// tag, so APP_PROTECTION holds a single node instead of a collection.
			if (appProtectionData != null) {
				fullData.putChildViaFormat("APP_PROTECTION", appProtectionData);
			}

			return fullData;

		} catch (GeneralException e) {
			LOGGER.log(Level.SEVERE, "App http API Config file read failed.Module File: {0} and Exception: {1}",
					new Object[] { appDirectory.getPath(), e.getMessage() });
			throw new WAFConfigurationException(
					WAFConfigurationException.WAFConfigurationErrorCode.APP_AGENT_LOCAL_CONFIG_READ_FAILED, e);
		}
	}

	// java instrumentation

	private File getJavaInstrumentationFile() {
		// Lives in the RASP subdirectory of the app directory; passing a child string that
		// contains a separator to File(parent, child) yields a nested path.
		return new File(appDirectory, WAFStoreConstant.RASP + File.separator + "java-instrumentation-config.xml");
	}

	// portal
	private File getPortalSystemFWConfigPropertyFile() {
		// Built from a literal directory name rather than a WAFStoreConstant. With portalDirectory
		// /x/p1 this resolves to /x/p1/_m_system_firewall/config_property.xml.
		return new File(portalDirectory, "_m_system_firewall" + File.separator
				+ "config_property.xml");
	}

	private File getPortalTIPConfigPropertyFile() {
		return new File(portalDirectory, WAFStoreConstant.TIP + File.separator
				+ "config_property.xml");
	}

	private File getPortalAMWConfigPropertyFile() {
		return new File(portalDirectory, WAFStoreConstant.AMW + File.separator
				+ "config_property.xml");
	}

	private File getPortalHttpProtectionPolicyFile() {
		// Portal and app readers use the same WAFStoreConstant file names for several sections,
		// such as this one, so one name resolves to two files that differ only in parent
		// directory.
		return new File(portalDirectory, WAFStoreConstant.HTTP_PROTECTION_POLICY + ".xml");
	}

	private File getPortalLocationFile() {
		return new File(portalDirectory, WAFStoreConstant.LOCATION + ".xml");
	}

	private File getPortalUserThreatActorFile() {
		return new File(portalDirectory, WAFStoreConstant.USER_THREAT_ACTOR + ".xml");
	}

	private File getPortalIPGroupFile() {
		return new File(portalDirectory, WAFStoreConstant.IP_GROUP + ".xml");
	}

	private File getPortalHttpFWRegexFile() {
		return new File(portalDirectory, WAFStoreConstant.HTTP_FW_REGEX + ".xml");
	}
	
	private File getPortalInboundLoadBalancerIPFile() {
		return new File(portalDirectory, WAFStoreConstant.INBOUND_LOADBALANCER_IP_LIST + ".xml");
	}

	private File getPortalPIICategoryFile() {
		return new File(portalDirectory, WAFStoreConstant.PII_CATEGORY + ".xml");
	}

	private File getPortalPolicyFile() {
		return new File(portalDirectory, WAFStoreConstant.POLICY + ".xml");

	}

	private File getPortalHttpFWConfigPropertyFile() {
		return new File(portalDirectory, WAFStoreConstant.HTTP_FIREWALL + File.separator
				+ "config_property.xml");
	}

	private File getPortalHttpAPIFWConfigPropertyFile() {
		return new File(portalDirectory, WAFStoreConstant.HTTP_API_FIREWALL + File.separator
				+ "config_property.xml");
	}

	// APP AUTO ID
	private File getAppFile() {
		// Source of APP_AUTO_ID in getAppData; only that one value is read from it.
		return new File(appDirectory, WAFStoreConstant.APP + ".xml");
	}

	// APP Level
	private File getAppSystemFWConfigPropertyFile() {
		// Mirror of the portal system firewall path, rooted at appDirectory instead.
		return new File(appDirectory, "_m_system_firewall" + File.separator
				+ "config_property.xml");
	}

	private File getAppJavaInstrumentationConfigFile() {
		return new File(appDirectory, WAFStoreConstant.JAVA_INSTRUMENTATION + ".xml");
	}

	private File getAppAMWConfigPropertyFile() {
		return new File(appDirectory, WAFStoreConstant.AMW + File.separator
				+ "config_property.xml");
	}

	private File getAppTIPConfigPropertyFile() {
		return new File(appDirectory, WAFStoreConstant.TIP + File.separator
				+ "config_property.xml");
	}

	private File getAppProtectionFile() {
		return new File(appDirectory, WAFStoreConstant.APP_PROTECTION + ".xml");
	}

	private File getAppCacheConfigurationFile() {
		return new File(appDirectory, WAFStoreConstant.CACHE_CONFIGURATION + ".xml");
	}

	private File getAppHttpFirewallRegexFile() {
		return new File(appDirectory, WAFStoreConstant.HTTP_FW_REGEX + ".xml");
	}

	private File getAppUserThreatActorFile() {
		return new File(appDirectory, WAFStoreConstant.USER_THREAT_ACTOR + ".xml");
	}

	private File getAppHttpProtectionPolicyFile() {
		return new File(appDirectory, WAFStoreConstant.HTTP_PROTECTION_POLICY + ".xml");
	}

	private File getAppPolicyFile() {
		return new File(appDirectory, WAFStoreConstant.POLICY + ".xml");
	}

	private File getAppHttpFirewallConfigPropertyFile() {
		return new File(appDirectory, WAFStoreConstant.HTTP_FIREWALL + File.separator
				+ "config_property.xml");
	}

	private File getAppHttpAPIFirewallConfigPropertyFile() {
		return new File(appDirectory, WAFStoreConstant.HTTP_API_FIREWALL + File.separator
				+ "config_property.xml");
	}

	private File getApiProtectionFile() {
		return new File(appDirectory, WAFStoreConstant.API_PROTECTION + ".xml");
	}

	private File getAppDefaultCookieFile() {
		return new File(appDirectory, WAFStoreConstant.DEFAULT_COOKIE + ".xml");
	}

	private File getAppDefaultReqHeaderFile() {
		return new File(appDirectory, WAFStoreConstant.DEFAULT_REQ_HEADER + ".xml");
	}

	private File getAppDefaultParamFile() {
		return new File(appDirectory, WAFStoreConstant.DEFAULT_PARAM + ".xml");
	}

	private File getAppAPISchemaRegexFile() {
		return new File(appDirectory, WAFStoreConstant.SCHEMA_REGEX + ".xml");
	}

	private File getAppAPITemplateFile() {
		return new File(appDirectory, WAFStoreConstant.TEMPLATE + ".xml");
	}

	private File getAppRoleFeatureOperationFile() {
		return new File(appDirectory, WAFStoreConstant.HTTP_API_ROLE + ".xml");
	}

	private File getAppAPIProtectionPolicyFile() {
		return new File(appDirectory, WAFStoreConstant.HTTP_API_PROTECTION_POLICY + ".xml");
	}

	private File getAppAPIFile() {
		return new File(appDirectory, WAFStoreConstant.API + ".xml");
	}

	/**
	 * Gets the formatter.
	 */
	@Override
	public FormatFactory getFormatter() {
		// Every container built in this class comes from here, so all sections in both trees are
		// XML-format DataFormat nodes.
		return FormatFactory.XML;
	}
}
