/*
 * Supplies ApiClient with one AsyncHttpClient that is built when the class loads and shared by
 * every instance. It uses ports 80 and 443, a 30-second timeout, and follows redirects.
 */
package com.quavivik.ads.api;

import com.quavivik.framework.api.ApiClient;
import com.loopj.android.http.AsyncHttpClient;

public class AdsHttpApi extends ApiClient {

    private static final int TIMEOUT_MS = 30_000;
    private static AsyncHttpClient client;

    static {
        client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(TIMEOUT_MS);
        client.setEnableRedirects(true);
    }

    @Override
    protected AsyncHttpClient createDefaultClient() {
        return client;
    }

}
