package com.zoho.platformai.ai.model;

/**
 * The events of a fine-tuning job.
 */
public interface AIJobEvent {
}
