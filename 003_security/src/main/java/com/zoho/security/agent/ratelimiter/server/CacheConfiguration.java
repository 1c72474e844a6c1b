/*
 * An immutable set of Redis connection settings. No equals or hashCode is defined, so as a map key
 * a configuration matches only the same instance.
 */
package com.zoho.security.agent.ratelimiter.server;

/**
 * Connection settings of a Redis cache server.
 */
public class CacheConfiguration {

    private final String host;
    private final int port;
    private final String password;
    /**
     * Becomes the pool's maximum total connections in RedisConnectionPoolHandler.createPool.
     */
    private final int poolSize;

    public CacheConfiguration(String host, int port, String password, int poolSize) {
        this.host = host;
        this.port = port;
        this.password = password;
        this.poolSize = poolSize;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getPassword() {
        return password;
    }

    public int getPoolSize() {
        return poolSize;
    }
}
