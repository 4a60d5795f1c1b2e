/*
 * Holds one shared AsyncHttpClient, built once with HTTP port 80 and HTTPS port 443.
 */
package com.quavivik.hjaudioplayer.util;

import com.loopj.android.http.AsyncHttpClient;

/**
 * 为了避免多次创建对象，统一维护AsyncHttpClient的类
 */
public class HttpClientHolder {

    private static AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

    public static AsyncHttpClient getClient() {
        return client;
    }

}
