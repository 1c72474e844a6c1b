package com.zoho.platformai.ai.model;

/**
 * Embeddings of a text, as generateEmbeddings returns them.
 */
public interface EmbedGeneration {
}
