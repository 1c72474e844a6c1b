package com.zoho.platformai.ai.connection;

import com.zoho.platformai.ai.conf.HttpConfiguration;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens vendor connections through the proxy that the configuration names, if any. Loopback
 * hosts are always reached directly.
 */
public class ProxyConnection {

    public URLConnection openConnection(URL url, HttpConfiguration httpConfiguration) throws IOException {
        if (httpConfiguration == null || httpConfiguration.getProxyHost() == null || isLoopback(url.getHost())) {
            // NO_PROXY also bypasses any JVM-wide proxy settings, so these connections always go
            // direct.
            return url.openConnection(Proxy.NO_PROXY);
        }
        // The proxy host name is resolved when the InetSocketAddress is built.
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(httpConfiguration.getProxyHost(), httpConfiguration.getProxyPort()));
        return url.openConnection(proxy);
    }

    /**
     * Names only, with no lookup, since a proxied host may not resolve here.
     */
    private boolean isLoopback(String host) {
        return "localhost".equalsIgnoreCase(host) || host.startsWith("127.") || "[::1]".equals(host);
    }
}
