/*
 * Mutable pair of a long time and a name, starting at 0 and null until their setters run.
 */
package com.quavivik.bisdk.model;

public class TimedEntry {
    private long time;
    private String name;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
