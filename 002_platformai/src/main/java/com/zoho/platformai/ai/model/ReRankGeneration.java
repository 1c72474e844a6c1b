package com.zoho.platformai.ai.model;

/**
 * Documents ranked against a query.
 */
public interface ReRankGeneration {
}
