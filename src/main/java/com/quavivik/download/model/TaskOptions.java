/*
 * Holds one int of flags, FLAG_SINGLE until setFlags replaces it. setFlags returns the same object
 * so calls can chain.
 */
package com.quavivik.download.model;

public class TaskOptions {

    public static final int FLAG_SINGLE = 1;

    public static final int FLAG_MULTI = 2;

    public static TaskOptions DEFAULT = createDefault();

    public static TaskOptions createDefault() {
        return new TaskOptions();
    }

    private int flags = FLAG_SINGLE;

    public TaskOptions setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public int getFlags() {
        return flags;
    }
}
