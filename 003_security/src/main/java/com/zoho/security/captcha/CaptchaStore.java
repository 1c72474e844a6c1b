package com.zoho.security.captcha;

import com.github.benmanes.caffeine.cache.Cache;
import com.zoho.security.agent.ratelimiter.server.CacheConfiguration;
import com.zoho.security.agent.ratelimiter.server.RedisCacheAPI;
import com.zoho.security.agent.ratelimiter.server.RedisConnectionPoolHandler;
import com.zoho.security.captcha.config.CaptchaStoreConfiguration;
import com.zoho.security.captcha.error.CaptchaErrorCode;
import com.zoho.security.captcha.error.CaptchaException;
import com.zoho.security.util.cache.CacheManager;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stores captcha meta info keyed by digest, either in Redis (when a Redis
 * cache configuration is present) or in an in-memory cache.
 */
public class CaptchaStore {

    private static final Logger LOGGER = Logger.getLogger(CaptchaStore.class.getName());

    private final CaptchaStoreConfiguration storeConfiguration;

    /**
     * Null when Redis is configured. Every method checks the Redis configuration first, so the
     * cache is only used in the in-memory mode.
     */
    private final Cache<String, String> captchaCache;

    public CaptchaStore(CaptchaStoreConfiguration storeConfiguration) throws CaptchaException {
        this.storeConfiguration = storeConfiguration;

        // The Redis pool is initialized here, so a bad configuration fails construction with
        // CAPTCHA_STORE_INITIALIZE_FAILED rather than failing each later call.
        if (storeConfiguration.getRedisCacheConfiguration() != null) {
            captchaCache = null;

            try {
                RedisConnectionPoolHandler.initRedisConnectionPoolHandler(storeConfiguration.getRedisCacheConfiguration());
            } catch (Exception e) {
                throw new CaptchaException(CaptchaErrorCode.CAPTCHA_STORE_INITIALIZE_FAILED, e);
            }
        } else {
            // In-memory entries expire by the minutes setting, while Redis entries expire by the
            // seconds setting in storeMetaToCache.
            captchaCache = CacheManager.createCache("captchaCache", storeConfiguration.getInMemoryCacheSize(), storeConfiguration.getCacheExpiryTimeInMinutes(), TimeUnit.MINUTES);
        }
    }

    /**
     * Deletes the captcha's meta info for the given digest from the store.
     * Errors from Redis are logged and ignored.
     */
    void deleteMetaFromCache(String digest) {
        CacheConfiguration redisConfig = storeConfiguration.getRedisCacheConfiguration();
        if(redisConfig != null) {
            try {
                // A Redis failure is only logged, so the entry stays until it expires.
                RedisCacheAPI.deleteValue(redisConfig, digest);
            }catch (Exception e) {
                LOGGER.log(Level.SEVERE,"JedisException occurred while deleting HIP info from Redis. Error-msg: {0}, Cause: {1}", new Object[] {e.getMessage(), e.getCause()});
            }
        }else {
            captchaCache.asMap().remove(digest);
        }
    }

    /**
     * Fetches the captcha meta info stored for the given {@code digest}.
     *
     * @param digest The key under which the meta info was stored.
     * @return the stored meta info, or null if none is found or Redis fails.
     */
    String getMetaFromCache(String digest) {
        String meta = null;
        CacheConfiguration redisConfig = storeConfiguration.getRedisCacheConfiguration();
        if(redisConfig != null) {
            try {
                // On a Redis failure meta stays null, which callers cannot tell apart from a
                // missing entry.
                meta = RedisCacheAPI.getValue(digest, redisConfig);
            }catch (Exception e) {
                LOGGER.log(Level.SEVERE, "JedisException occurred while fetching HIP info from Redis. Error-msg: {0}, Cause: {1}", new Object[] {e.getMessage(), e.getCause()});
            }
        }else {
            meta = captchaCache.getIfPresent(digest);
        }
        return meta;
    }

    /**
     * Stores the captcha meta info under the given token. In Redis the entry expires
     * after the configured expiry time in seconds.
     *
     * @param token The key under which the meta info is stored.
     * @param meta  The captcha meta info to be stored.
     */
    void storeMetaToCache(String token, String meta) {
        CacheConfiguration redisConfig = storeConfiguration.getRedisCacheConfiguration();
        if(redisConfig != null) {
            try {
                // A failed write is only logged, so a later lookup for this token returns null.
                RedisCacheAPI.setValueWithExpireTimeInSeconds(token, meta, storeConfiguration.getCacheExpiryTimeInSeconds(), redisConfig);
            }catch (Exception e) {
                LOGGER.log(Level.SEVERE, "JedisException occurred while setting HIP data in redis. Error-msg: {0}, Cause: {1}", new Object[] {e.getMessage(), e.getCause()});
            }
        }else {
            captchaCache.put(token, meta);
        }
    }
}
