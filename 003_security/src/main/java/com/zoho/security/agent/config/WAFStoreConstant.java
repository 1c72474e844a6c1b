/*
 * A holder of string constants only: the private constructor keeps it from being created, and
 * callers read the names as static fields. Each value is distinct, so no two names refer to the
 * same folder or file.
 */
package com.zoho.security.agent.config;

/**
 * Names in the build configuration tree: module folders (_m_&lt;module&gt;, each holding a
 * config_property.xml) and the single-entity files (&lt;name&gt;.xml).
 */
public class WAFStoreConstant {

	private WAFStoreConstant() {
	}

	// module folders
	public static final String TIP = "_m_tip";
	public static final String AMW = "_m_amw";
	public static final String HTTP_FIREWALL = "_m_http_firewall";
	public static final String HTTP_API_FIREWALL = "_m_http_api_firewall";
	public static final String RASP = "_m_rasp";

	// file names
	public static final String APP = "app";
	public static final String API = "api";
	public static final String POLICY = "policy";
	public static final String HTTP_PROTECTION_POLICY = "http_protection_policy";
	public static final String HTTP_API_PROTECTION_POLICY = "http_api_protection_policy";
	public static final String HTTP_API_ROLE = "http_api_role";
	public static final String LOCATION = "location";
	public static final String USER_THREAT_ACTOR = "user_threat_actor";
	public static final String IP_GROUP = "ip_group";
	public static final String HTTP_FW_REGEX = "http_fw_regex";
	public static final String INBOUND_LOADBALANCER_IP_LIST = "inbound_loadbalancer_ip_list";
	public static final String PII_CATEGORY = "pii_category";
	public static final String JAVA_INSTRUMENTATION = "java_instrumentation";
	public static final String APP_PROTECTION = "app_protection";
	public static final String API_PROTECTION = "api_protection";
	public static final String CACHE_CONFIGURATION = "cache_configuration";
	public static final String DEFAULT_COOKIE = "default_cookie";
	public static final String DEFAULT_REQ_HEADER = "default_req_header";
	public static final String DEFAULT_PARAM = "default_param";
	public static final String SCHEMA_REGEX = "schema_regex";
	public static final String TEMPLATE = "template";
}
