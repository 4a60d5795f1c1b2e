/*
 * Holds three string keys for storing event values: time, changed and duration.
 */
package com.quavivik.hsibusiness.event;

public class EventKeys {
    /** 存储事件发生时间key */
    public static final String TIME_KEY = "time";

    public static final String CHANGED_KEY = "changed";

    /** 时长存储key */
    public static final String DURATION_KEY = "duration";
}
