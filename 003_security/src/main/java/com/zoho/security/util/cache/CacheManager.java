package com.zoho.security.util.cache;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Creates the in-memory caches of the agent.
 */
public class CacheManager {

    private static final Logger LOGGER = Logger.getLogger(CacheManager.class.getName());

    /**
     * A cache of at most maxSize entries, each expiring the given time after it is written.
     */
    public static <K, V> Cache<K, V> createCache(String name, long maxSize, long expiryTime, TimeUnit unit) {
        LOGGER.log(Level.INFO, "Creating cache {0} of size {1}, expiry {2} {3}", new Object[] {name, maxSize, expiryTime, unit});
        // Expiry counts from the last write; reads don't extend it. maxSize bounds the number of
        // entries, not bytes.
        return Caffeine.newBuilder().maximumSize(maxSize).expireAfterWrite(expiryTime, unit).build();
    }
}
