/*
 * Static string map shared across the process. put recreates the map if it is null, and get
 * returns null for a key that was never put.
 */
package com.quavivik.js.network;

import java.util.HashMap;

public class KeyValueStore {
    private static HashMap<String, String> values = new HashMap<>();

    public static void put(String key,String value){
        if(values ==null){
            values = new HashMap<>();
        }
        values.put(key,value);
    }

    public static String get(String key){
        return values!=null?values.get(key):"";
    }
}
