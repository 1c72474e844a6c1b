package com.zoho.platformai.ai.model;

/**
 * Images made by generateImages.
 */
public interface ImageGeneration {
}
