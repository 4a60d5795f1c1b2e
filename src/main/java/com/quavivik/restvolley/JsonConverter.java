/*
 * Thin wrappers that route every conversion through the single shared Gson.
 */
package com.quavivik.restvolley;

import java.lang.reflect.Type;

/**
 * JSON to objects and back with the library's Gson.
 */
public class JsonConverter {

    public static String toJson(Object object) {
        return GsonUtils.getGson().toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GsonUtils.getGson().fromJson(json, clazz);
    }

    /**
     * Takes a Type so that generic targets such as List<Foo> keep their type arguments. The caller
     * must cast the result.
     */
    public static Object fromJson(String json, Type type) {
        return GsonUtils.getGson().fromJson(json, type);
    }
}
