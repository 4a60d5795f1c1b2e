/*
 * Assembles the JSON string sent back to page callbacks. Status and message go into a top-level
 * map, putData and setData fill its data entry, and addItem collects a bare list. build picks one
 * of three output shapes from what was set, then clears all state so the same builder can be
 * reused.
 */
package com.quavivik.js;

import com.google.gson.Gson;
import com.quavivik.common.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 构建JS返回参数
 */
public class JsResultBuilder {

    public static final String STATUS_KEY = "status";

    public static final String MESSAGE_KEY = "message";

    public static final String DATA_KEY = "data";


    List<ConcurrentHashMap<String, Object>> mapList = new ArrayList<>();

    /**
     * Top-level reply object. It is serialized only when a status has been set, so a message
     * without a status never appears.
     */
    ConcurrentHashMap<String, Object> responseMap = new ConcurrentHashMap<>();

    ConcurrentHashMap<String, Object> payloadMap = new ConcurrentHashMap<>();

    List<Object> itemList = new ArrayList<>();


    /**
     * When non-null, this replaces payloadMap as the data value; setData(null) falls back to
     * payloadMap.
     */
    Object payload = null;

    private JsResultBuilder() {
    }

    /**
     * create JsResultBuilder
     *
     * @return JsResultBuilder
     */
    public static JsResultBuilder create() {
        return new JsResultBuilder();
    }

    /**
     * status
     *
     * @param status status
     * @return JsResultBuilder
     */
    public JsResultBuilder setStatus(int status) {
        putValue(responseMap, STATUS_KEY, status);
        return this;
    }

    /**
     * message
     *
     * @param message String
     * @return JsResultBuilder
     */
    public JsResultBuilder setMessage(String message) {
        putValue(responseMap, MESSAGE_KEY, message);
        return this;
    }

    /**
     * putData
     *
     * @param key   String
     * @param value Object
     * @return JsResultBuilder
     */
    public JsResultBuilder putData(String key, Object value) {
        putValue(payloadMap, key, value);
        return this;
    }

    /**
     * setData
     *
     * @param payload Object
     * @return JsResultBuilder
     */
    public JsResultBuilder setData(Object payload) {
        this.payload = payload;
        return this;
    }

    /**
     * addItem
     *
     * @param item Object
     * @return JsResultBuilder
     */
    public JsResultBuilder addItem(Object item) {
        itemList.add(item);
        return this;
    }

    /**
     * putValue
     *
     * @param map   ConcurrentHashMap<String, Object>
     * @param key   String
     * @param value Object
     */
    private void putValue(
            ConcurrentHashMap<String, Object> map,
            String key, Object value) {
        // A null key is ignored and a null value becomes "", since ConcurrentHashMap rejects null
        // keys and values.
        if (key != null) {
            if (value == null) {
                value = "";
            }
            if (map != null) {
                map.put(key, value);
            }

        }
    }

    /**
     * build
     *
     * @return String
     */
    public String build() {
        String cb = "";
        // Example: setStatus(0).putData("k", 1) builds an object with status 0 and data {"k":1};
        // putData alone builds just {"k":1}; nothing set builds []. Key order follows
        // ConcurrentHashMap iteration, not insertion order.
        if (responseMap.containsKey(STATUS_KEY)) {
            if (payload == null) {
                putValue(responseMap, DATA_KEY, payloadMap);
            } else {
                putValue(responseMap, DATA_KEY, payload);
            }
            cb = new Gson().toJson(responseMap);
        } else if (payloadMap.size() > 0) {
            cb = new Gson().toJson(payloadMap);
        } else {
            cb = new Gson().toJson(itemList);
        }
        Logger.debug(cb);
        // After clearing, a second build with no new values returns [].
        responseMap.clear();
        payloadMap.clear();
        itemList.clear();
        payload = null;
        return cb;
    }

}
