/*
 * Schedules DownloadTask objects under a limit on how many run at once, with a limit of 5 unless
 * set otherwise. New tasks go into a waiting queue, and startNextTask moves at most one task into
 * the running queue and starts it each time it is called. Every task reports to the internal
 * taskListener, which passes each event to the last listener given to enqueue. On finish, error or
 * cancel, taskListener also removes the task from the running queue and starts the next waiting
 * one. Both queues are concurrent queues.
 */
package com.quavivik.download;

import android.content.Context;

import com.quavivik.download.model.DownloadTask;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 类描述：下载引擎
 * 1、供外部创建使用
 * 2、自动确保最大下载数、任务队列
 */
public class DownloadEngine {

    private static final String TAG = "DownloadEngine";
    //默认最大的下载数
    private static final int DEFAULT_MAX_CONCURRENT = 5;

    private Context context;
    /**
     * There is one listener for all tasks, and each call to enqueue replaces it.
     */
    private DownloadTask.DownloadListener2 listener;

    //最大下载数
    private int maxConcurrent = DEFAULT_MAX_CONCURRENT;
    /**
     * 等待队列
     */
    private Queue<DownloadTask> queuedTasks = new ConcurrentLinkedQueue<DownloadTask>();

    /**
     * 执行队列
     */
    private Queue<DownloadTask> runningTasks = new ConcurrentLinkedQueue<DownloadTask>();

    /**
     * Sets only the limit. A value of zero or less keeps the default of 5.
     */
    public DownloadEngine(int maxConcurrent) {
        setMaxConcurrent(maxConcurrent);
    }

    /**
     * Stores the application context, which is handed to every DownloadTask created by enqueue.
     * The limit stays at 5.
     */
    public DownloadEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Values of zero or less are ignored. Lowering the limit does not stop running tasks; it only
     * stops startNextTask from starting more.
     */
    public void setMaxConcurrent(int max) {
        if (max > 0) {
            maxConcurrent = max;
        }
    }

    public void enqueue(long taskId, String url, String filePath, long totalBytes, DownloadTask.DownloadListener2 listener) {
        // The listener is replaced before the duplicate check, so even an ignored call changes who
        // receives events.
        this.listener = listener;
        // A task id that is already waiting or running is not added a second time.
        if (isQueued(taskId) || isRunning(taskId)) {
            return;
        }

        // The task reports to taskListener rather than to the external listener, so that the
        // engine can reschedule when the task ends.
        queuedTasks.add(new DownloadTask(context, taskId, url, filePath, totalBytes, taskListener));
        startNextTask();
    }

    /**
     * 启动下一个任务
     */
    private void startNextTask() {
        // At most one task starts per call. For example, with the limit at 5 and 5 tasks running,
        // a new task stays queued until a running one ends.
        if (runningTasks.size() < maxConcurrent) {
            DownloadTask task = queuedTasks.poll();
            if (task != null) {
                runningTasks.add(task);
                task.start();
            }
        }
    }

    /**
     * 取消下载
     *
     * @param taskId 下载ID
     */
    public void cancelTask(long taskId) {
        //1.查找下载线程
        stopRunningTask(taskId);
        //2.查找下载队列
        removeQueuedTask(taskId);
    }

    /**
     * 停止执行中的任务
     *
     * @param taskId 下载ID
     */
    private void stopRunningTask(long taskId) {
        DownloadTask task = findRunningTask(taskId);
        if (task != null) {
            // The task is cancelled before its removal, so the running queue no longer counts it
            // as occupying a slot.
            task.cancel();
            runningTasks.remove(task);
        }
    }

    /**
     * 删除等待队列中的任务
     *
     * @param taskId 下载ID
     */
    private void removeQueuedTask(long taskId) {
        DownloadTask task = findQueuedTask(taskId);
        if (task != null) {
            queuedTasks.remove(task);
        }
    }


    /**
     * 在队列中
     *
     * @param taskId 下载ID
     * @return 是否在等待队列中
     */
    private boolean isQueued(long taskId) {
        return findQueuedTask(taskId) != null;
    }

    /**
     * 是否正在执行
     *
     * @param taskId 下载ID
     * @return 是否在执行队列中
     */
    private boolean isRunning(long taskId) {
        return findRunningTask(taskId) != null;
    }

    private DownloadTask findQueuedTask(long taskId) {
        DownloadTask task = null;
        for (DownloadTask t : queuedTasks) {
            if (t.getTaskId() == taskId) {
                task = t;
                break;
            }
        }
        return task;
    }

    private DownloadTask findRunningTask(long taskId) {
        DownloadTask task = null;
        for (DownloadTask t : runningTasks) {
            if (t.getTaskId() == taskId) {
                task = t;
                break;
            }
        }
        return task;
    }


    /**
     * 下载任务回调，转发给外部监听并调度队列
     */
    private DownloadTask.DownloadListener2 taskListener = new DownloadTask.DownloadListener2() {
        @Override
        public void onError(long taskId, int errorcode, int httpCode, String message) {
            if (listener != null) {
                listener.onError(taskId, errorcode, httpCode, message);
            }
            // Removing the task first frees its slot, so the startNextTask call that follows can
            // start a waiting task.
            stopRunningTask(taskId);
            startNextTask();
        }

        @Override
        public void onProgress(long taskId, long downloadedBytes, long totalBytes) {
            if (listener != null) {
                listener.onProgress(taskId, downloadedBytes, totalBytes);
            }
        }

        @Override
        public void onPause(long taskId, long downloadedBytes, long totalBytes) {
            if (listener != null) {
                listener.onPause(taskId, downloadedBytes, totalBytes);
            }
            // A paused task stays in the running queue, so this starts a waiting task only if a
            // slot is already free.
            startNextTask();
        }

        @Override
        public void onResume(long taskId, long downloadedBytes, long totalBytes) {
            if (listener != null) {
                listener.onResume(taskId, downloadedBytes, totalBytes);
            }
        }

        @Override
        public void onFinish(long taskId, long downloadedBytes, long totalBytes) {
            if (listener != null) {
                listener.onFinish(taskId, downloadedBytes, totalBytes);
            }
            stopRunningTask(taskId);
            startNextTask();
        }

        @Override
        public void onStart(long taskId) {
            if (listener != null) {
                listener.onStart(taskId);
            }
        }

        @Override
        public void onCancel(long taskId) {
            if (listener != null) {
                listener.onCancel(taskId);
            }
            stopRunningTask(taskId);
            startNextTask();
        }
    };

    /**
     * Every waiting and running task is cancelled, and then both queues are emptied. Nothing new
     * is started afterwards.
     */
    public void cancelAll() {
        for(DownloadTask task : queuedTasks){
            task.cancel();
        }
        for(DownloadTask task : runningTasks){
            task.cancel();
        }
        queuedTasks.clear();
        runningTasks.clear();
    }
}
