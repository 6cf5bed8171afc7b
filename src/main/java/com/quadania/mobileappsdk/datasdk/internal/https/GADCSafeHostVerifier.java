package com.quadania.mobileappsdk.datasdk.internal.https;

import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Accepts only the given hosts, and only when the default verifier accepts the certificate too.
 */
public class GADCSafeHostVerifier implements HostnameVerifier {

    private final List<String> hosts;

    public GADCSafeHostVerifier(String[] hosts) {
        this.hosts = Arrays.asList(hosts);
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return hosts.contains(hostname)
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
