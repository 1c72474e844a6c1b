package com.zoho.security.api.resourceaccess;

/**
 * An API's access to a file on disk.
 */
public class DiskFileResourceAccess {
}
