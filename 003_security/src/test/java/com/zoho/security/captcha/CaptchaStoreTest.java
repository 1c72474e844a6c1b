package com.zoho.security.captcha;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zoho.security.agent.ratelimiter.server.CacheConfiguration;
import com.zoho.security.captcha.config.CaptchaStoreConfiguration;
import com.zoho.security.captcha.error.CaptchaErrorCode;
import com.zoho.security.captcha.error.CaptchaException;

import org.junit.jupiter.api.Test;

class CaptchaStoreTest {

    static final String REDIS_HOST = System.getProperty("redis.host", "127.0.0.1");
    static final int REDIS_PORT = Integer.getInteger("redis.port", 6379);

    @Test
    void storesReadsAndDeletesInMemory() throws Exception {
        // A null cache configuration selects the in-memory store.
        CaptchaStore store = new CaptchaStore(new CaptchaStoreConfiguration(null, 10, 5, 300));
        store.storeMetaToCache("digest", "meta");
        assertEquals("meta", store.getMetaFromCache("digest"));
        store.deleteMetaFromCache("digest");
        assertNull(store.getMetaFromCache("digest"));
    }

    @Test
    void storesReadsExpiresAndDeletesInRedis() throws Exception {
        CacheConfiguration redis = new CacheConfiguration(REDIS_HOST, REDIS_PORT, null, 4);
        CaptchaStore store = new CaptchaStore(new CaptchaStoreConfiguration(redis, 10, 5, 1));
        // nanoTime makes the key unique, so runs that share one Redis do not collide.
        String digest = "captcha-test-" + System.nanoTime();
        store.storeMetaToCache(digest, "meta");
        assertEquals("meta", store.getMetaFromCache(digest));
        store.deleteMetaFromCache(digest);
        assertNull(store.getMetaFromCache(digest));

        store.storeMetaToCache(digest, "meta");
        // With the last configuration argument set to 1, the entry is gone after 1.5 seconds.
        Thread.sleep(1500);
        assertNull(store.getMetaFromCache(digest));
    }

    @Test
    void unreachableRedisFailsConstruction() {
        // Port 1 on the Redis host is expected to refuse the connection, so the constructor throws
        // CAPTCHA_STORE_INITIALIZE_FAILED.
        CacheConfiguration down = new CacheConfiguration(REDIS_HOST, 1, null, 1);
        CaptchaException e = assertThrows(CaptchaException.class, () -> new CaptchaStore(new CaptchaStoreConfiguration(down, 10, 5, 1)));
        assertEquals(CaptchaErrorCode.CAPTCHA_STORE_INITIALIZE_FAILED, e.getErrorCode());
    }
}
