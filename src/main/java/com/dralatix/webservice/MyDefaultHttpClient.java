/*
 * Builds a new HttpClient on every call. Connect and socket timeouts are both 30 seconds. Its
 * BasicHttpClientConnectionManager registers only the "http" scheme, and each client gets its own
 * manager.
 */
package com.dralatix.webservice;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

/**
 * The HTTP client of the app's requests. It speaks plain http only: the legacy
 * org.apache.http.conn.ssl classes of the Android platform hide HttpClient's own TLS factory.
 */
public class MyDefaultHttpClient {

    /**
     * In milliseconds, so 30000 is 30 seconds. It bounds both the connect and the wait for data.
     */
    static final int TIMEOUT_MILLIS = 30000;

    public static HttpClient getMyDefaultHttpClient() {
        RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT_MILLIS)
                .setSocketTimeout(TIMEOUT_MILLIS).build();
        // A BasicHttpClientConnectionManager holds a single connection, so a client built here
        // serves one request at a time rather than concurrent ones.
        BasicHttpClientConnectionManager connections = new BasicHttpClientConnectionManager(
                RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
        return HttpClients.custom().setConnectionManager(connections).setDefaultRequestConfig(config).build();
    }
}
