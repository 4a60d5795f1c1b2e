/*
 * Supplies the ApiClient base class with one shared AsyncHttpClient, configured once in the static
 * block with a 30-second timeout, redirects enabled and ports 80 and 443. Every UpdateHttpClient
 * instance reuses that same underlying client and its settings.
 */
package com.quavivik.doraemon.api;

import com.quavivik.framework.api.ApiClient;
import com.loopj.android.http.AsyncHttpClient;

public class UpdateHttpClient extends ApiClient {

    public static final int TIMEOUT_MS = 30000;
    public static final int HTTP_PORT = 80;
    public static final int HTTPS_PORT = 443;

    private static AsyncHttpClient client = new AsyncHttpClient(false, HTTP_PORT, HTTPS_PORT);

    public UpdateHttpClient() {
        super();
    }

    static {
        client.setTimeout(TIMEOUT_MS);
        client.setEnableRedirects(true);
    }

    @Override
    protected AsyncHttpClient createDefaultClient() {
        return client;
    }
}
