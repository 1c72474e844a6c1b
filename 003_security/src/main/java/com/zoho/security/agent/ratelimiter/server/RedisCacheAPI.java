/*
 * Each call borrows a Jedis connection from the configuration's pool, runs one command, and the
 * try-with-resources closes the connection, which hands it back to its pool.
 */
package com.zoho.security.agent.ratelimiter.server;

import redis.clients.jedis.Jedis;

/**
 * Reads and writes string values in the Redis server of a cache configuration.
 */
public class RedisCacheAPI {

    /**
     * Jedis get gives null when the key is absent.
     */
    public static String getValue(String key, CacheConfiguration config) {
        try (Jedis jedis = RedisConnectionPoolHandler.getConnection(config)) {
            return jedis.get(key);
        }
    }

    public static void setValueWithExpireTimeInSeconds(String key, String value, long expireTimeInSeconds, CacheConfiguration config) {
        try (Jedis jedis = RedisConnectionPoolHandler.getConnection(config)) {
            // setex stores the value and its expiry in one command.
            jedis.setex(key, expireTimeInSeconds, value);
        }
    }

    /**
     * The configuration comes first here, unlike in the other methods.
     */
    public static void deleteValue(CacheConfiguration config, String key) {
        try (Jedis jedis = RedisConnectionPoolHandler.getConnection(config)) {
            jedis.del(key);
        }
    }
}
