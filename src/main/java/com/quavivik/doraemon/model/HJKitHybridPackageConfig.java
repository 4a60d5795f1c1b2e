/*
 * Describes a hybrid package read from JSON keys "name", "version" and "entries", where entries
 * maps entry names to file names. The entry under "index" is taken as the main file.
 */
package com.quavivik.doraemon.model;

import java.io.Serializable;
import java.util.HashMap;


public class HJKitHybridPackageConfig implements Serializable {

    @com.google.gson.annotations.SerializedName("name")
    private String mName;

    @com.google.gson.annotations.SerializedName("version")
    private String mVersion;

    @com.google.gson.annotations.SerializedName("entries")
    private HashMap<String, String> mEntries = new HashMap<>();

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    public HashMap<String, String> getEntries() {
        return mEntries;
    }

    public void setEntries(HashMap<String, String> mEntries) {
        this.mEntries = mEntries;
    }

    /**
     * Returns null when there is no "index" key, and throws if entries was set to null.
     */
    public String getMainFileName() {
        return getEntries().get("index");
    }
}
