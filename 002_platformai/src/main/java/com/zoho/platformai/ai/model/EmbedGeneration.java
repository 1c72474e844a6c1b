package com.zoho.platformai.ai.model;

import java.util.List;

/**
 * Embeddings of a text, as generateEmbeddings returns them: one vector per input, in input order.
 */
public interface EmbedGeneration {

    /**
     * Index i of the outer list holds the vector for input i.
     */
    List<List<Double>> getData();

    Usage getUsage();
}
