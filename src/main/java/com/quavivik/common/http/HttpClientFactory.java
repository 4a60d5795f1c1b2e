package com.quavivik.common.http;

import com.loopj.android.http.AsyncHttpClient;

/**
 * Makes the AsyncHttpClient that API requests are sent with.
 */
public final class HttpClientFactory {

    private static final int TIMEOUT_MILLIS = 20 * 1000;
    private static final int GET_RETRIES = 1;

    private HttpClientFactory() {
    }

    /**
     * A client with the app's timeouts. A GET is retried once after a network error; a POST is
     * not retried, so it is never sent twice.
     */
    public static AsyncHttpClient create(boolean isPost) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(TIMEOUT_MILLIS);
        client.setMaxRetriesAndTimeout(isPost ? 0 : GET_RETRIES, TIMEOUT_MILLIS);
        return client;
    }
}
