package com.zoho.platformai.ai.auth;

/**
 * An authorization issued to one organization.
 */
public interface OrganizationBaseAuthorization {

    /**
     * Returns the id as given at construction.
     */
    String getOrganizationId();
}
