package com.quavivik.hssubtask.listening.view;

import com.quavivik.hsinterface.download.DownloadItem;
import com.quavivik.hsinterface.download.HSDownloadHammer;
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2;

/**
 * One row of the listening play list: the subtask and its download status, which is null while the
 * subtask has never been queued for download. The status is read from the downloader when the row
 * is built, so rows are built off the main thread.
 */
public class PlayListItem {
    private final ListeningSubtaskV2 playItem;
    private DownloadItem.DownloadStatus downloadStatus;

    public PlayListItem(ListeningSubtaskV2 playItem) {
        this.playItem = playItem;
        DownloadItem item = playItem.getTask() == null ? null
                : HSDownloadHammer.INSTANCE.queryDownloadItem(playItem.getTask().getID(), playItem.getId());
        this.downloadStatus = item == null ? null : item.getDownloadStatus();
    }

    public ListeningSubtaskV2 getPlayItem() {
        return playItem;
    }

    public DownloadItem.DownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(DownloadItem.DownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}
