package com.quavivik.restvolley;

import com.google.gson.Gson;

/**
 * The library's one shared Gson.
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
