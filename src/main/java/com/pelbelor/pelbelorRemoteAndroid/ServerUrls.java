package com.pelbelor.pelbelorRemoteAndroid;

/**
 * Base addresses of the web API and the identity server, each ending in "/". The system property
 * pelbelor.server points both at another server; by default they are on this machine.
 */
public class ServerUrls {
    public static String apiUrl = System.getProperty("pelbelor.server", "http://127.0.0.1:8080/");
    public static String idUrl = apiUrl;
}
