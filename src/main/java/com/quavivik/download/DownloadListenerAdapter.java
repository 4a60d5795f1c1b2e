package com.quavivik.download;

import com.quavivik.common.annotation.Flag;
import com.quavivik.download.model.DownloadInfo;

/**
 * 类描述：监听器适配器
 */
public abstract class DownloadListenerAdapter implements DownloadNotifier.Observer2<DownloadInfo> {
    /**
     * 空实现
     *
     * @param id              下载ID
     * @param totalBytes      总大小
     * @param downloadedBytes 已下载大小
     */
    @Flag
    public void onProgress(long id, long totalBytes, long downloadedBytes) {

    }
}
