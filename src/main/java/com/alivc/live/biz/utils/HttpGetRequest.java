package com.alivc.live.biz.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP GET with connect and read timeouts; the body is read and discarded.
 */
public class HttpGetRequest {
    private static final int TIMEOUT_MS = 10000;

    private final String url;

    public HttpGetRequest(String url) {
        this.url = url;
    }

    /**
     * True on a 2xx answer, false on any other status; IO errors are thrown to the caller.
     */
    public boolean execute() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                byte[] buffer = new byte[1024];
                while (in.read(buffer) != -1) {
                    // drained so the connection can be reused
                }
                in.close();
            }
            return code >= 200 && code < 300;
        } finally {
            connection.disconnect();
        }
    }
}
