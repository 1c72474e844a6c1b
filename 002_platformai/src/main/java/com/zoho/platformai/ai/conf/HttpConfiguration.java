package com.zoho.platformai.ai.conf;

/**
 * Transport settings of a connection: timeouts in milliseconds, the retry flag and an optional
 * HTTP proxy, which loopback addresses bypass.
 */
public class HttpConfiguration {

    /**
     * In milliseconds; 30000 is 30 seconds, for both connecting and reading.
     */
    private int connectionTimeout = 30000;
    private int readTimeout = 30000;
    /**
     * false until set.
     */
    private boolean urlRetry;
    private String proxyHost;
    /**
     * 0 until setProxy is called. ProxyConnection uses a proxy only when proxyHost is non-null, so
     * setProxy(null, port) turns it off.
     */
    private int proxyPort;

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * True when the connection must not be tried a second time after a failure.
     */
    public boolean getUrlRetry() {
        return urlRetry;
    }

    public void setUrlRetry(boolean urlRetry) {
        this.urlRetry = urlRetry;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxy(String proxyHost, int proxyPort) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }
}
