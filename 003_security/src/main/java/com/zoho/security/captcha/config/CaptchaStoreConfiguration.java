package com.zoho.security.captcha.config;

import com.zoho.security.agent.ratelimiter.server.CacheConfiguration;

/**
 * Where captcha meta info is kept: in Redis when a Redis cache configuration is given, else in an
 * in-memory cache of the given size.
 */
public class CaptchaStoreConfiguration {

    /**
     * No value is checked or converted here: the two expiry times are kept separately as given,
     * and a null Redis configuration is stored as is.
     */
    private final CacheConfiguration redisCacheConfiguration;
    private final int inMemoryCacheSize;
    private final long cacheExpiryTimeInMinutes;
    private final long cacheExpiryTimeInSeconds;

    public CaptchaStoreConfiguration(CacheConfiguration redisCacheConfiguration, int inMemoryCacheSize, long cacheExpiryTimeInMinutes, long cacheExpiryTimeInSeconds) {
        this.redisCacheConfiguration = redisCacheConfiguration;
        this.inMemoryCacheSize = inMemoryCacheSize;
        this.cacheExpiryTimeInMinutes = cacheExpiryTimeInMinutes;
        this.cacheExpiryTimeInSeconds = cacheExpiryTimeInSeconds;
    }

    public CacheConfiguration getRedisCacheConfiguration() {
        return redisCacheConfiguration;
    }

    public int getInMemoryCacheSize() {
        return inMemoryCacheSize;
    }

    public long getCacheExpiryTimeInMinutes() {
        return cacheExpiryTimeInMinutes;
    }

    public long getCacheExpiryTimeInSeconds() {
        return cacheExpiryTimeInSeconds;
    }
}
