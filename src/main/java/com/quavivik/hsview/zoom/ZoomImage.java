/*
 * Carries one picture's address to ZoomImageActivity, and is Serializable so a list of them can
 * travel as an Intent extra.
 */
package com.quavivik.hsview.zoom;

import java.io.Serializable;

/**
 * One picture for ZoomImageActivity: its address.
 */
public class ZoomImage implements Serializable {

    private String url;

    public ZoomImage() {
    }

    public ZoomImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
