package com.zoho.platformai.ai.model;

/**
 * A fine-tuning request submitted with submitAIJob.
 */
public interface AIFineTune {
}
