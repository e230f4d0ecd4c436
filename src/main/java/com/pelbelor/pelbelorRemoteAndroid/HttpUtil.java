/*
 * One shared instance makes blocking HTTP calls and returns the reply body as UTF-8 text. The
 * three public calls only choose the method and body, then all go through request. There, a null
 * body means nothing is written, while an empty body still sends a POST with the form content
 * type. The token is shared state that every later request reads, from any thread. Callers must
 * check for null, which stands both for a failed connection and for a non-2xx status.
 */
package com.pelbelor.pelbelorRemoteAndroid;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the app's HTTP requests. After setToken every request carries "Authorization: Bearer
 * token". Each call gives the reply body ("" when it is empty), or null when the request fails or
 * the status is not 2xx.
 */
public class HttpUtil {
    private static final HttpUtil instance = new HttpUtil();
    /**
     * volatile so that a token set on one thread is seen by requests running on worker threads.
     */
    private volatile String token;

    public static HttpUtil getInstance() {
        return instance;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String get(String url) {
        return request("GET", url, null);
    }

    /**
     * Posts a form-encoded body such as "a=1&b=2".
     */
    public String postWithBody(String url, String body) {
        return request("POST", url, body);
    }

    public String postNoBody(String url) {
        return request("POST", url, "");
    }

    private String request(String method, String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (token != null) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            // A 401, for example, returns null before any body is read, the same result a timeout
            // gives.
            if (status < 200 || status >= 300) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            return reply.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
