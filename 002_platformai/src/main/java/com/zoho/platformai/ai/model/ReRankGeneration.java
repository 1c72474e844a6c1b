package com.zoho.platformai.ai.model;

import java.util.List;

/**
 * Documents ranked against a query, best first: each document's position in the request and its
 * score.
 */
public interface ReRankGeneration {

    /**
     * getIndexes().get(i) and getScores().get(i) describe the same document.
     */
    List<Integer> getIndexes();

    List<Double> getScores();
}
