/*
 * Converts lists to and from JSON through one shared Gson instance, returning null instead of
 * throwing whenever Gson fails.
 */
package com.quavivik.league.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class JsonListUtils {
    private static final Gson gson = new GsonBuilder().create();

    /**
     * Any parse exception yields null, so callers must handle null as well as an empty list.
     */
    public static <T extends Serializable> List<T> listFromJson(String listJson) {
        List<T> list = null;
        try {
            list = gson.fromJson(listJson, new TypeToken<List<T>>(){}.getType());
        } catch (Exception e) {}
        return list;
    }

    public static <T extends Serializable> String listToJson(List<T> list) {
        String json = null;
        try {
            json = gson.toJson(list, new TypeToken<List<T>>(){}.getType());
        } catch (Exception e) {}
        return json;
    }
}
