/*
 * Fake downloader installed under HSDownloadHammer, keeping download items in memory. Tests seed
 * it with item() and read back what the code under test added or deleted. install builds one and
 * injects it together with an IDownload whose send and cancel do nothing. The lookup methods scan
 * the synchronized `items` list while holding its lock. Pause, start, listener and bulk-delete
 * calls are accepted and ignored.
 */
package com.quavivik.hssubtask;

import com.quavivik.hsinterface.common.dispatch.RequestOptions;
import com.quavivik.hsinterface.common.dispatch.TransferListener;
import com.quavivik.hsinterface.common.download.IDownload;
import com.quavivik.hsinterface.download.DownloadItem;
import com.quavivik.hsinterface.download.HSDownloadHammer;
import com.quavivik.hsinterface.download.IHSDownload;
import com.quavivik.hsinterface.download.OnHSDownLoadListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Pair;

/**
 * Test support: the downloader under HSDownloadHammer, holding download items in a list and
 * recording what was added and deleted. Items have no files, so download paths are null.
 */
public class FakeDownloads implements IHSDownload {

    /**
     * A synchronized list only guards single calls; iteration still needs the list's own lock,
     * which each query method takes.
     */
    public final List<DownloadItem> items = Collections.synchronizedList(new ArrayList<DownloadItem>());
    /**
     * Each entry reads "taskId/subTaskId", e.g. "t1/s1".
     */
    public final List<String> deleted = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Counts addDownloadItems calls only; volatile so a count written on another thread is seen by
     * the test thread.
     */
    public volatile int addCalls;

    public static FakeDownloads install() {
        FakeDownloads downloads = new FakeDownloads();
        // send never calls its TransferListener, so no transfer ever progresses or finishes; items
        // keep the status they were seeded with.
        HSDownloadHammer.INSTANCE.inject(downloads, new IDownload() {
            @Override
            public void send(String url, String filePath, TransferListener transferListener, RequestOptions requestOptions, Object objTag) {
            }

            @Override
            public void cancel(Object objTag) {
            }
        });
        return downloads;
    }

    public static DownloadItem item(String taskId, String subtaskId, String type, DownloadItem.DownloadStatus status) {
        DownloadItem item = new DownloadItem(taskId, subtaskId);
        item.setType(type);
        item.setDownloadStatus(status);
        return item;
    }

    @Override
    public DownloadItem queryDownloadItem(String taskId, String subTaskId) {
        synchronized (items) {
            for (DownloadItem item : items) {
                // Both ids must match exactly; a null task or subtask id never matches any item.
                if (taskId != null && taskId.equals(item.getTaskId()) && subTaskId != null && subTaskId.equals(item.getSubtaskId())) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public List<DownloadItem> queryDownloadItems(List<Pair<String, String>> subTaskIds) {
        // Returns a new empty list whatever ids are asked for.
        return new ArrayList<>();
    }

    @Override
    public void delDownloadItem(String taskId, String subTaskId) {
        // Only records the deletion; the item stays in `items`, so queryDownloadItem still finds
        // it afterwards.
        deleted.add(taskId + "/" + subTaskId);
    }

    @Override
    public void delDownloadItems(List<Pair<String, String>> subTaskIds) {
    }

    @Override
    public void addDownloadItem(DownloadItem item) {
        // Single adds do not count toward addCalls.
        items.add(item);
    }

    @Override
    public void addDownloadItems(List<DownloadItem> list) {
        if (list != null) {
            items.addAll(list);
        }
        // Counted even for a null list, so a test sees a batch call that added nothing.
        addCalls++;
    }

    @Override
    public void pauseDownloadItem(DownloadItem item) {
    }

    @Override
    public void pauseDownloadItems(List<DownloadItem> items) {
    }

    @Override
    public void startDownloadItem(DownloadItem item) {
    }

    @Override
    public void startDownloadItems(List<DownloadItem> items) {
    }

    /** One item per task, as the downloader lists tasks. */
    @Override
    public List<DownloadItem> queryDownloadTasks() {
        // Keeps the first item met for each task id, in insertion order: items t1/s1, t1/s2, t2/s1
        // give [t1/s1, t2/s1].
        List<DownloadItem> tasks = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        synchronized (items) {
            for (DownloadItem item : items) {
                if (!seen.contains(item.getTaskId())) {
                    seen.add(item.getTaskId());
                    tasks.add(item);
                }
            }
        }
        return tasks;
    }

    @Override
    public List<DownloadItem> queryDownloadItemsOfTask(String taskId) {
        List<DownloadItem> result = new ArrayList<>();
        synchronized (items) {
            for (DownloadItem item : items) {
                // A null task id returns an empty list.
                if (taskId != null && taskId.equals(item.getTaskId())) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    @Override
    public void deleteDownloadItemsOfTask(String taskId) {
    }

    @Override
    public String getDownloadFilePath(String taskId, String subTaskId, String url) {
        // Seeded items have no files on disk, so every path lookup comes back null.
        return null;
    }

    @Override
    public void registerListener(OnHSDownLoadListener listener) {
    }

    @Override
    public void unRegisterListener(OnHSDownLoadListener listener) {
    }

    @Override
    public void clearAllListener() {
    }

    @Override
    public void exit() {
    }
}
