package com.quavivik.restvolley;

import android.content.Context;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.NoCache;
import com.squareup.okhttp.OkHttpClient;

/**
 * One named transport: an OkHttp client and, made on first use, a Volley queue that sends its
 * requests through that client. Requests keep no Volley cache; the app caches API answers itself.
 */
public class RequestEngine {

    private final Context context;

    private final String name;

    private final OkHttpClient httpClient;

    private RequestQueue requestQueue;

    public RequestEngine(Context context, String name, OkHttpClient httpClient) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.name = name;
        this.httpClient = httpClient;
    }

    public String getName() {
        return name;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            Network network = new BasicNetwork(new OkHttpStack(httpClient));
            requestQueue = new RequestQueue(new NoCache(), network);
            requestQueue.start();
        }
        return requestQueue;
    }

    public Context getContext() {
        return context;
    }
}
