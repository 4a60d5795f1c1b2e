package com.quavivik.restvolley;

import android.content.Context;

/**
 * Makes a separate engine (its own OkHttp client and queue) for a caller that must not share
 * connections or cancellation with the others, such as one download task.
 */
public class RequestQueues {

    public static RequestEngine newRequestQueue(Context context, String name) {
        return new RequestEngine(context, name, RestVolley.newHttpClient(false));
    }
}
