/*
 * Resolves a requested model name to the closest known one, using a trie keyed on the alphanumeric
 * pieces of each name plus an exact name-to-id map. load builds a fresh trie from the map returned
 * by Model.getAllValidModelNames and then swaps the static references, so lookups keep the old
 * data until the swap. findNearest first asks Model.isValidModel about the exact input and adds it
 * to the trie and map on a non-null id, then walks the trie. Pieces are compared as written, so
 * matching is case-sensitive.
 */
package com.zoho.platformai.ai.model;

import com.zoho.platformai.dao.stats.operation.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ModelNameHolder {
    private static final Logger LOGGER = Logger.getLogger(ModelNameHolder.class.getName());

    private Map<String, ModelNameHolder> children = new ConcurrentHashMap<>();
    private volatile String fullModelName = null;
    private static volatile ModelNameHolder root = new ModelNameHolder();
    private static volatile Map<String, Long> modelNameIdMap = Collections.synchronizedMap(new HashMap<>());

    private ModelNameHolder() {

    }

    // Insert a model name into the trie
    private void insert(String model) {
        ModelNameHolder current = this;
        // Splits on runs of non-alphanumeric characters and drops trailing empties, so abc-2x-mini
        // gives abc, 2x, mini. A leading separator yields an empty first piece, and search splits
        // the same way.
        String[] parts = model.split("[^a-zA-Z0-9]+");
        for (String part : parts) {
            current.children.putIfAbsent(part, new ModelNameHolder());
            current = current.children.get(part);
            // A node keeps the shortest full name through it, also for a name added after the load.
            if (current.fullModelName == null || model.length() < current.fullModelName.length()) {
                current.fullModelName = model;
            }
        }
    }

    // Search for the nearest matching full model name
    private String search(String input) {
        ModelNameHolder current = this;
        String[] parts = input.split("[^a-zA-Z0-9]+");
        // With abc-2 and abc-2x-mini loaded, input abc-2-pro matches abc and then 2, both of which
        // hold abc-2, stops at pro and returns abc-2. An unmatched first piece returns null.
        String lastMatch = null;
        for (String part : parts) {
            if (current.children.containsKey(part)) {
                current = current.children.get(part);
                if (current.fullModelName != null) {
                    lastMatch = current.fullModelName;
                }
            } else {
                break;
            }
        }
        return lastMatch;
    }

    public static synchronized void load() {
        try {
            Map<String, Long> nameIdMap = new Model("PlatformAIDomainSpace").getAllValidModelNames();
            List<String> names = new ArrayList<>(nameIdMap.keySet());
            // Sorting shortest first means the first name to reach a node is already the shortest;
            // of two equal lengths, the one inserted first stays, following the map's key order.
            names.sort(Comparator.comparingInt(String::length));
            ModelNameHolder newRoot = new ModelNameHolder();
            for (String name : names) {
                newRoot.insert(name);
            }
            // Assigned only after the whole trie is built, so concurrent searches never see a
            // partial one; an exception earlier leaves the previous trie and map in place.
            root = newRoot;
            modelNameIdMap = Collections.synchronizedMap(nameIdMap);
            LOGGER.log(Level.INFO, "Loaded {0} model names into ModelNameHolder", names.size());
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception while loading model names into ModelNameHolder :: {0}", e);
        }
    }

    /**
     * Exact, case-sensitive lookup in the name-to-id map; unlike findNearest, it never touches the
     * trie or the store.
     */
    public static boolean contains(String modelName) {
         return modelNameIdMap.containsKey(modelName);
    }

    public static Long getModelId(String modelName) {
        return modelNameIdMap.get(modelName);
    }

    public static String findNearest(String input) {
        try {
            // On an exception this is only logged, and the trie is still searched with what it
            // already holds.
            Long modelId = new Model("PlatformAIDomainSpace").isValidModel(input);
            if (modelId != null) {
                // Mutates the shared trie and map under the load lock.
                synchronized (ModelNameHolder.class) {
                    root.insert(input);
                    modelNameIdMap.put(input, modelId);
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception while checking model name in DB :: {0}", e);
        }

        String nearestMatchingModel = root.search(input);
        // Logged only when a different name stands in for the input; a null result, meaning no
        // first piece matched, is returned without logging.
        if(nearestMatchingModel != null && !nearestMatchingModel.equals(input)) {
            LOGGER.log(Level.SEVERE, "Using nearest matching model's configuration for current request requestedModel={0} usingModel={1}", new Object[]{input, nearestMatchingModel});
        }
        return nearestMatchingModel;
    }
}
