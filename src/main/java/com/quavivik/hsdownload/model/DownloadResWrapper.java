/*
 * Serializable holder for a single DownloadRes payload, read and written through getData and
 * setData.
 */
package com.quavivik.hsdownload.model;

import java.io.Serializable;

public class DownloadResWrapper implements Serializable {
    private DownloadRes data;

    public DownloadRes getData() {
        return data;
    }

    public void setData(DownloadRes data) {
        this.data = data;
    }
}
