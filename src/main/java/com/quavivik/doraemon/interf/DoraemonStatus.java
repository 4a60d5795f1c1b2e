package com.quavivik.doraemon.interf;

/**
 * The steps of one resource update that StatusNotifier reports to listeners: download, unzip,
 * verification, and a forced update.
 */
public enum DoraemonStatus {
    DOWNLOADING,
    DOWNLOADED,
    DOWNLOAD_FAILED,
    UNZIPPED,
    UNZIP_FAILED,
    VERIFIED,
    VERIFY_FAILED,
    FORCE_UPDATE_NEEDED
}
