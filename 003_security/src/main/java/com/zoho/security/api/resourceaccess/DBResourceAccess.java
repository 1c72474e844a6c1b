package com.zoho.security.api.resourceaccess;

/**
 * An API's access to a database.
 */
public class DBResourceAccess {
}
