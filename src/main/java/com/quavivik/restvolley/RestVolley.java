package com.quavivik.restvolley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.squareup.okhttp.OkHttpClient;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Entry to the request library: one engine per name ("webapi" for API calls, "download" for
 * files), each an OkHttp client with its Volley queue. The web API engine keeps cookies.
 */
public class RestVolley {

    public static final String ENGINE_WEBAPI = "webapi";

    public static final String ENGINE_DOWNLOAD = "download";

    public static final int DEFAULT_TIMEOUT_MS = 15 * 1000;

    private static final Map<String, RequestEngine> engines = new HashMap<>();

    public static synchronized RequestEngine getEngine(Context context, String name) {
        RequestEngine engine = engines.get(name);
        if (engine == null) {
            engine = new RequestEngine(context, name, newHttpClient(ENGINE_WEBAPI.equals(name)));
            engines.put(name, engine);
        }
        return engine;
    }

    public static RequestQueue getRequestQueue(Context context) {
        return getEngine(context, ENGINE_WEBAPI).getRequestQueue();
    }

    /**
     * Cancels the queued and running requests of the queue that carry this tag.
     */
    public static void cancelRequests(RequestQueue requestQueue, final Object tag) {
        if (requestQueue == null || tag == null) {
            return;
        }
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return tag.equals(request.getTag());
            }
        });
    }

    static OkHttpClient newHttpClient(boolean keepCookies) {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        client.setReadTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        if (keepCookies) {
            client.setCookieHandler(new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER));
        }
        return client;
    }
}
