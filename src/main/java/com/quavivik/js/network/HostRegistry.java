/*
 * Static map from host shortcut to HostConfig. Registering the same shortcut again replaces the
 * earlier entry, and find returns null for a shortcut that was never registered.
 */
package com.quavivik.js.network;

import java.util.HashMap;

public class HostRegistry {
    private static HashMap<String, HostConfig> configs = new HashMap<>();

    public static void register(String shortcut,String alpha,String beta,String release){
        if(configs!=null){
            configs.put(shortcut, new HostConfig(shortcut,alpha,beta,release));
        }
    }

    public static HostConfig find(String key){
        return configs!=null?configs.get(key):null;
    }
}
