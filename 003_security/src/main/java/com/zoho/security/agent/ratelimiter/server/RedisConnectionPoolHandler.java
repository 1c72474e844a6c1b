/*
 * POOLS keeps one pool per configuration instance; getConnection builds one lazily, and
 * initRedisConnectionPoolHandler builds it eagerly and pings the server. A failed ping drops and
 * closes the pool, so the next call builds a new one.
 */
package com.zoho.security.agent.ratelimiter.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/**
 * Holds one Jedis connection pool per Redis cache configuration.
 */
public class RedisConnectionPoolHandler {

    /**
     * computeIfAbsent on a ConcurrentHashMap runs the creation at most once per key, so concurrent
     * first callers share one pool.
     */
    private static final Map<CacheConfiguration, JedisPool> POOLS = new ConcurrentHashMap<>();

    /**
     * Creates the pool of the configuration and checks that the server answers.
     *
     * @throws redis.clients.jedis.exceptions.JedisException when the server cannot be reached
     */
    public static void initRedisConnectionPoolHandler(CacheConfiguration config) {
        JedisPool pool = POOLS.computeIfAbsent(config, RedisConnectionPoolHandler::createPool);
        try (Jedis jedis = pool.getResource()) {
            jedis.ping();
        } catch (RuntimeException e) {
            POOLS.remove(config);
            pool.close();
            throw e;
        }
    }

    static Jedis getConnection(CacheConfiguration config) {
        return POOLS.computeIfAbsent(config, RedisConnectionPoolHandler::createPool).getResource();
    }

    private static JedisPool createPool(CacheConfiguration config) {
        JedisPoolConfig poolConfig = new JedisPoolConfig();
        poolConfig.setMaxTotal(config.getPoolSize());
        // An empty password is treated like null, so the pool connects without authenticating.
        String password = config.getPassword() == null || config.getPassword().isEmpty() ? null : config.getPassword();
        // 2000 is the Jedis connection and socket timeout in milliseconds.
        return new JedisPool(poolConfig, config.getHost(), config.getPort(), 2000, password);
    }
}
