package com.zoho.security.api.resourceaccess;

import com.zoho.security.agent.resource.AppResource;

import java.util.ArrayList;

/**
 * The accesses an API makes to resources of one type.
 */
public class ResourceAccessCollection<T> extends ArrayList<T> {

    private static final long serialVersionUID = 1L;

    /**
     * Fixed for the collection's life; the elements' class is not checked against it.
     */
    private final AppResource.RESOURCE_TYPE resourceType;

    public ResourceAccessCollection(AppResource.RESOURCE_TYPE resourceType) {
        this.resourceType = resourceType;
    }
}
