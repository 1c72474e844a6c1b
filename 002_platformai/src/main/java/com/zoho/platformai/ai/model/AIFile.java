package com.zoho.platformai.ai.model;

/**
 * A file uploaded to a vendor.
 */
public interface AIFile {
}
