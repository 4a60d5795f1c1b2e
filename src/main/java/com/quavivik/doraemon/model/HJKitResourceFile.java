/*
 * Extends a resource with a local path and a URL, both null until set.
 */
package com.quavivik.doraemon.model;

import com.quavivik.doraemon.logic.HJKitResourceType;

public class HJKitResourceFile extends HJKitResource {

    public HJKitResourceFile(String str, HJKitResourceType type) {
        super(str, type);
    }

    /**
     * Sets only the path, so the file name and type stay null and the inherited lower-case methods
     * throw until a name is set.
     */
    public HJKitResourceFile(String str) {
        this.path = str;
    }

    private String path;
    private String url;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
