package com.zoho.security.api.resourceaccess;

/**
 * An API's access to another API of the app.
 */
public class AppAPIResourceAccess {
}
