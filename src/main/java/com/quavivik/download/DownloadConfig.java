/*
 * Holds the download settings in static fields: save path, proxy host and port, and connect and
 * read timeouts. Every caller in the process shares the same values. The setters ignore empty
 * paths and non-positive timeouts.
 */
package com.quavivik.download;

import android.text.TextUtils;


public class DownloadConfig {
    private static String savePath;
    private static String proxyHost;
    private static int proxyPort;
    /**
     * Both timeouts default to 60 * 1000 = 60000.
     */
    private static int connectTimeout = 60 * 1000;
    private static int readTimeout = 60 * 1000;

    /**
     * Null or empty paths are ignored, so once a save path is set it cannot be cleared.
     */
    public static void setSavePath(String path) {
        if (!TextUtils.isEmpty(path)) {
            DownloadConfig.savePath = path;
        }
    }

    public static String getSavePath() {
        return savePath;
    }

    /**
     * Stores host and port without checks, so a null host or any port value is kept.
     */
    public static void setProxy(String proxyHost, int proxyPort) {
        DownloadConfig.proxyHost = proxyHost;
        DownloadConfig.proxyPort = proxyPort;
    }

    public static int getProxyPort() {
        return proxyPort;
    }

    public static String getProxyHost() {
        return proxyHost;
    }

    /**
     * Zero or negative values are ignored and keep the previous timeout; setConnectTimeout(0)
     * leaves 60000.
     */
    public static void setConnectTimeout(int timeout) {
        if (timeout > 0) {
            DownloadConfig.connectTimeout = timeout;
        }
    }

    public static void setReadTimeout(int timeout) {
        if (timeout > 0) {
            DownloadConfig.readTimeout = timeout;
        }
    }

    public static int getConnectTimeout() {
        return connectTimeout;
    }

    public static int getReadTimeout() {
        return readTimeout;
    }
}
