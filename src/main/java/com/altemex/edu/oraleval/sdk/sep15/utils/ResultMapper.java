package com.altemex.edu.oraleval.sdk.sep15.utils;

import java.util.HashMap;

/**
 * Wraps one outcome (a result text or an error) into the parameter map of an engine event.
 */
public class ResultMapper {
    public static HashMap<String, Object> toMap(Object value, String key) {
        HashMap<String, Object> map = new HashMap<>(4);
        map.put(key, value);
        return map;
    }
}
