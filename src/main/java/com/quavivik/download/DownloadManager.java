/*
 * Keeps a table of download rows in step with a download engine and with the files on disk, behind
 * one shared manager that getInstance creates. Most public calls wrap their database work in a
 * TaskExecutor task. The read or write runs in the background, and the foreground step then
 * enqueues or cancels engine jobs by row id, notifies the observers inherited from
 * DownloadNotifier, and answers the caller's filter with code 0. New tasks first pass
 * checkAndStart, which tests network, storage, the save directory, blank URLs and, in
 * MODE_PARALLEL, repeated URLs, and lets the caller's WriteFilter veto at each failed step. The
 * engine reports back through downloadListener, whose handlers write status, byte counts and
 * errors into the same rows, and a verified finish renames the file to drop its temporary suffix.
 */
package com.quavivik.download;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.annotation.Timed;
import com.quavivik.common.db.DbQuery;
import com.quavivik.common.db.WhereClause;
import com.quavivik.common.db.operator.DbOperator;
import com.quavivik.common.storage.StorageUtils;
import com.quavivik.common.concurrent.TaskExecutor;
import com.quavivik.common.util.CollectionUtils;
import com.quavivik.common.util.FileChecker;
import com.quavivik.common.util.FileUtil;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.common.util.StatusUtils;
import com.quavivik.common.util.StringUtils;
import com.quavivik.download.model.DownloadInfo;
import com.quavivik.download.model.DownloadTask;
import com.quavivik.download.model.TaskOptions;
import com.quavivik.framework.app.AppEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理
 */
public class DownloadManager extends DownloadNotifier<DownloadInfo, DownloadListenerAdapter>
{

    /** 临时文件的后缀 **/
    public static final String TEMP_SUFFIX = "dl";
    /**
     * Default value of mode. checkAndStart treats every flags value other than MODE_PARALLEL like
     * this one: it approves right after the blank-URL step, with no repeated-URL pass.
     */
    @Deprecated
    public static final int MODE_SERIAL = 0x01;
    /**
     * The only flags value that turns on checkAndStart's repeated-URL pass. The comparison is
     * exact, so a combined value such as 0x03 does not turn it on.
     */
    @Deprecated
    public static final int MODE_PARALLEL = 0x02;

    private static final String TAG = "DownloadManager";
    /**
     * Default for updateInterval, in milliseconds: at most one full observer refresh per second
     * from onProgress.
     */
    private static final long DEFAULT_INTERVAL = 1000L;

    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * manager. release sets it back to null.
     */
    private static volatile DownloadManager instance = null;
    /**
     * Fallback task mode when a caller passes no TaskOptions. Only setMode changes it.
     */
    private int mode = MODE_SERIAL;
    /** 是否已经初始化 **/
    private boolean initialized = false;
    /** 文件检查器 **/
    private FileChecker fileChecker = FileChecker.getInstance();
    /**
     * Minimum gap in milliseconds between the full-list broadcasts in onProgress, measured against
     * lastUpdateTime.
     */
    private long updateInterval = DEFAULT_INTERVAL;
    /** 最后一次更新时间 **/
    private long lastUpdateTime = 0;

    /** 任务数据存取 **/
    private DownloadDbHelper database;
    /** 任务调度 **/
    private DownloadEngine dispatcher;

    /**
     * Private, so instances come only from getInstance. The engine and the database helper are
     * built once here and are replaced only when release clears instance and a later getInstance
     * builds a new manager.
     */
    private DownloadManager()
    {
        // The Context comes from AppEnvironment rather than from a parameter. The value of
        // DownloadConfig.getSavePath() is handed to the database helper.
        Context context = AppEnvironment.getInstance().getContext();
        dispatcher = new DownloadEngine(context);
        database = new DownloadDbHelper(context, DownloadConfig.getSavePath());
    }

    /**
     * 获取实例
     */
    public static DownloadManager getInstance()
    {
        // The outer check avoids taking the lock once an instance exists. The inner check, inside
        // the lock, stops two threads that both saw null from each building a manager.
        if (instance == null)
        {
            synchronized (DownloadManager.class)
            {
                if (instance == null)
                {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置任务调度的并发量
     */
    public void setNotifyFlag(int flags)
    {
        // The value goes unchanged to the engine as its limit on concurrent downloads. No range
        // check is made here.
        dispatcher.setMaxConcurrent(flags);
    }

    public void setFileChecker(FileChecker fileChecker)
    {
        // A null argument is ignored, so fileChecker is never null and isFileValid can call it
        // without checking.
        if (fileChecker != null)
        {
            this.fileChecker = fileChecker;
        }
    }

    /**
     * 设置任务模式
     */
    @Deprecated
    public void setMode(int newMode)
    {
        // Any value other than the two constants is ignored silently, and the previous mode stays
        // in place.
        if (newMode == MODE_SERIAL || newMode == MODE_PARALLEL)
        {
            this.mode = newMode;
        }
    }

    /**
     * 从数据库加载任务
     */
    private void loadFromDatabase()
    {
        // Does its work only on the first call for this instance. The read methods call it on a
        // background thread before they query, so their results already reflect this
        // reconciliation.
        if (!initialized)
        {
            // Rows whose status is 192, 191, 188 or 190 are all rewritten to 193 in a single
            // update. This is the same set of statuses that pauseAll moves to 193.
            DbQuery query = new DbQuery();
            query.where(new WhereClause()
                            .condition("task_status", DbOperator.equal(), 192)
                            .or().condition("task_status", DbOperator.equal(), 191)
                            .or().condition("task_status", DbOperator.equal(), 188)
                            .or().condition("task_status", DbOperator.equal(), 190));
            ContentValues values = new ContentValues();
            values.put("task_status", 193);
            database.updateValuesByQuery(values, query);

            // Each row's downloaded byte count is reset from the real file length. For example, a
            // row storing 5000 whose file holds 4096 bytes becomes 4096. A missing file sets the
            // count to 0 and the status to 193, whatever status the row had.
            DownloadInfo[] downloads = database.queryAll();
            if (!CollectionUtils.isEmpty(downloads))
            {
                for (DownloadInfo download : downloads)
                {
                    File file = new File(download.getFilePath());
                    if (file.exists())
                    {
                        download.setDownloadedBytes(file.length());
                    }
                    else
                    {
                        download.setDownloadedBytes(0);
                        download.setStatus(193);
                    }
                }
                // All rows are written back in one call, even when none of them changed.
                database.updateAllInfos(downloads);
            }
        }
        // Set after the work. If a query above throws, this line is never reached, so the next
        // read tries the reconciliation again.
        initialized = true;
    }

    /**
     * 获取任务
     */
    @Override
    public void queryByFilter(final DataFilter<DownloadInfo> filter)
    {
        // Returns every stored row. The filter receives exactly what queryAll returned, which may
        // be empty or null, with code 0 on the foreground side.
        TaskExecutor.Task<Object, DownloadInfo[]> load = new TaskExecutor.Task<Object, DownloadInfo[]>(null)
        {
            @Override
            protected DownloadInfo[] onDoInBackground(Object param)
            {
                loadFromDatabase();
                return database.queryAll();
            }

            @Override
            protected void onPostExecuteForeground(DownloadInfo[] values)
            {
                if (filter != null)
                {
                    filter.onData(0, values);
                }
            }
        };
        TaskExecutor.execute(load);
    }

    @Override
    public void removeByFilter(final DataFilter<DownloadInfo> filter)
    {
        // Only reads: the background step returns database.queryNotCompleted() and removes
        // nothing.
        TaskExecutor.Task<Object, DownloadInfo[]> load = new TaskExecutor.Task<Object, DownloadInfo[]>(null)
        {
            @Override
            protected DownloadInfo[] onDoInBackground(Object param)
            {
                loadFromDatabase();
                return database.queryNotCompleted();
            }

            @Override
            protected void onPostExecuteForeground(DownloadInfo[] values)
            {
                if (filter != null)
                {
                    filter.onData(0, values);
                }
            }
        };
        TaskExecutor.execute(load);
    }

    @Override
    public void addFilter(final DataFilter<DownloadInfo> filter)
    {
        // Only reads: the background step returns database.queryCompleted() and adds nothing.
        TaskExecutor.Task<Object, DownloadInfo[]> load = new TaskExecutor.Task<Object, DownloadInfo[]>(null)
        {
            @Override
            protected DownloadInfo[] onDoInBackground(Object param)
            {
                loadFromDatabase();
                return database.queryCompleted();
            }

            @Override
            protected void onPostExecuteForeground(DownloadInfo[] values)
            {
                if (filter != null)
                {
                    filter.onData(0, values);
                }
            }
        };
        TaskExecutor.execute(load);
    }

    /**
     * 按查询条件获取任务
     */
    @Override
    public void addTaskWithFilter(final DbQuery query, final DataFilter<DownloadInfo> filter)
    {
        // The caller's query travels in as the task parameter and runs after reconciliation. The
        // filter gets the matching rows with code 0, and nothing is inserted.
        TaskExecutor.Task<DbQuery, DownloadInfo[]> insertAndFilter = new TaskExecutor.Task<DbQuery, DownloadInfo[]>(
                        query)
        {
            @Override
            protected DownloadInfo[] onDoInBackground(DbQuery query)
            {
                loadFromDatabase();
                return database.queryByQuery(query);
            }

            @Override
            protected void onPostExecuteForeground(DownloadInfo[] values)
            {
                if (filter != null)
                {
                    filter.onData(0, values);
                }
            }
        };
        TaskExecutor.execute(insertAndFilter);
    }

    public void queryTask(final long taskID, final DataFilter<DownloadInfo> filter)
    {
        // A single row lookup. The foreground wraps a found row in a one-element array and passes
        // null when the id has no row, so the filter must handle null.
        TaskExecutor.Task<Object, DownloadInfo> load = new TaskExecutor.Task<Object, DownloadInfo>(null)
        {
            @Override
            protected DownloadInfo onDoInBackground(Object param)
            {
                loadFromDatabase();
                return database.queryById(taskID);
            }

            @Override
            protected void onPostExecuteForeground(DownloadInfo value)
            {
                if (filter != null)
                {
                    filter.onData(0, value == null ? null : new DownloadInfo[] { value });
                }
            }
        };
        TaskExecutor.execute(load);
    }

    /**
     * 暂停所有下载中的任务
     */
    @Override
    public void pauseAll()
    {
        TaskExecutor.Task<Object, DownloadInfo[]> pauseAll = new TaskExecutor.Task<Object, DownloadInfo[]>(null)
        {
            @Override
            protected DownloadInfo[] onDoInBackground(Object param)
            {
                DbQuery query = new DbQuery();
                // Status numbers are converted to their stored form with StatusUtils.toName, and
                // DbOperator.in is given the count of four names so the IN condition matches the
                // four values passed.
                String[] names = new String[] { StatusUtils.toName(188), StatusUtils.toName(191),
                                StatusUtils.toName(190), StatusUtils.toName(192) };
                query.where(new WhereClause().condition("task_status", DbOperator.in(names.length), names));
                DownloadInfo[] results = database.queryByQuery(query);
                // Matched rows are set to 193 in memory and saved in one batch write. An empty
                // match skips the write, and the foreground then does nothing.
                if (!CollectionUtils.isEmpty(results))
                {
                    for (DownloadInfo result : results)
                    {
                        result.setStatus(193);
                    }
                    database.updateAllInfos(results);
                }
                return results;
            }

            @Override
            protected void onPostExecuteForeground(DownloadInfo[] values)
            {
                // Runs after the batch write: each row's engine job is cancelled by row id, and
                // observers are told about each row separately.
                if (!CollectionUtils.isEmpty(values))
                {
                    for (DownloadInfo info : values)
                    {
                        dispatcher.cancelTask(info.getRowId());
                        notifyObserver(info);
                    }
                }
            }
        };
        TaskExecutor.execute(pauseAll);
    }

    /**
     * 暂停符合查询条件的任务
     */
    @Override
    public void removeTask(DbQuery query)
    {
        // Accepts any query and adds no status filter, so every matched row, completed ones
        // included, is set to 193 and has its engine job cancelled. No row is deleted.
        TaskExecutor.Task<DbQuery, DownloadInfo[]> removeTask = new TaskExecutor.Task<DbQuery, DownloadInfo[]>(
                        query)
        {
            @Override
            protected DownloadInfo[] onDoInBackground(DbQuery param)
            {
                DownloadInfo[] results = database.queryByQuery(param);
                if (!CollectionUtils.isEmpty(results))
                {
                    for (DownloadInfo result : results)
                    {
                        result.setStatus(193);
                    }
                    database.updateAllInfos(results);
                }
                return results;
            }

            @Override
            protected void onPostExecuteForeground(DownloadInfo[] values)
            {
                if (!CollectionUtils.isEmpty(values))
                {
                    for (DownloadInfo info : values)
                    {
                        dispatcher.cancelTask(info.getRowId());
                        notifyObserver(info);
                    }
                }
            }
        };
        TaskExecutor.execute(removeTask);
    }

    @Override
    public void deleteTask(final long taskID)
    {
        // Marks the row 193 instead of deleting it. The update carries _id inside the
        // ContentValues, and updateValues uses it to locate the row.
        TaskExecutor.Task<Long, DownloadInfo> deleteAction = new TaskExecutor.Task<Long, DownloadInfo>(taskID)
        {
            @Override
            protected DownloadInfo onDoInBackground(Long param)
            {
                DownloadInfo result = database.queryById(taskID);
                if (result != null)
                {
                    result.setStatus(193);
                }
                ContentValues values = new ContentValues();
                values.put("_id", taskID);
                values.put("task_status", 193);
                // The update is sent even when no row was found. Only a found row leads to the
                // cancel and the notification in the foreground.
                database.updateValues(values);
                return result;
            }

            @Override
            protected void onPostExecuteForeground(DownloadInfo value)
            {
                if (value != null)
                {
                    dispatcher.cancelTask(value.getRowId());
                    notifyObserver(value);
                }
            }
        };
        TaskExecutor.execute(deleteAction);
    }

    @Override
    public void resumeAll()
    {
        // Takes every row that is not completed, refreshes its byte count from the file, and sets
        // status 197 if isComplete now holds or 190 otherwise. For example, a total of 1000 with a
        // 1000-byte file becomes 197 and is not enqueued again.
        TaskExecutor.Task<Object, DownloadInfo[]> loadAll = new TaskExecutor.Task<Object, DownloadInfo[]>(null)
        {
            @Override
            protected DownloadInfo[] onDoInBackground(Object param)
            {
                DownloadInfo[] downloadInfos = database.queryNotCompleted();
                if (!CollectionUtils.isEmpty(downloadInfos))
                {
                    for (DownloadInfo download : downloadInfos)
                    {
                        File file = new File(download.getFilePath());
                        if (file.exists())
                        {
                            download.setDownloadedBytes(file.length());
                        }
                        download.setStatus(isComplete(download) ? 197 : 190);
                    }

                    database.updateAllInfos(downloadInfos);
                }
                return downloadInfos;
            }

            @Override
            @SuppressWarnings("deprecation")
            protected void onPostExecuteForeground(DownloadInfo[] values)
            {
                if (!CollectionUtils.isEmpty(values))
                {
                    for (DownloadInfo info : values)
                    {
                        if (!isComplete(info))
                        {
                            // File existence is checked again on this side. When the file is gone,
                            // the job restarts from offset 0, even though the row may still hold
                            // an older byte count that the background step could not refresh.
                            long downloadedBytes = 0;
                            File file = new File(info.getFilePath());
                            if (file.exists())
                            {
                                downloadedBytes = info.getDownloadedBytes();
                            }
                            dispatcher.enqueue(info.getRowId(), info.getTaskUrl(), info.getFilePath(), downloadedBytes,
                                            downloadListener);
                        }
                        // Completed rows are also notified, so observers see their 197 status.
                        notifyObserver(info);
                    }
                }
            }
        };
        TaskExecutor.execute(loadAll);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void resumeTasks(DbQuery query)
    {
        // Follows the same refresh-and-enqueue path as resumeAll, limited to the rows the caller's
        // query matches. Completed rows are included only if the query selects them.
        TaskExecutor.Task<DbQuery, DownloadInfo[]> queryTask = new TaskExecutor.Task<DbQuery, DownloadInfo[]>(
                        query)
        {
            @Override
            protected DownloadInfo[] onDoInBackground(DbQuery param)
            {
                DownloadInfo[] downloads = database.queryByQuery(param);
                if (!CollectionUtils.isEmpty(downloads))
                {
                    for (DownloadInfo downloadInfo : downloads)
                    {
                        File file = new File(downloadInfo.getFilePath());
                        if (file != null && file.exists())
                        {
                            downloadInfo.setDownloadedBytes(file.length());
                        }
                        downloadInfo.setStatus(isComplete(downloadInfo) ? 197 : 190);
                    }
                    database.updateAllInfos(downloads);
                }
                return downloads;
            }

            @Override
            protected void onPostExecuteForeground(DownloadInfo[] values)
            {
                if (!CollectionUtils.isEmpty(values))
                {
                    for (DownloadInfo info : values)
                    {
                        if (!isComplete(info))
                        {
                            long downloadedBytes = 0;
                            File file = new File(info.getFilePath());
                            if (file.exists())
                            {
                                downloadedBytes = info.getDownloadedBytes();
                            }
                            dispatcher.enqueue(info.getRowId(), info.getTaskUrl(), info.getFilePath(), downloadedBytes,
                                            downloadListener);
                        }
                        notifyObserver(info);
                    }
                }
            }
        };
        TaskExecutor.execute(queryTask);
    }

    @Override
    public void pauseTask(long taskID)
    {
        // Handles one row the way resumeAll handles many: refresh the bytes from the file, set 197
        // or 190, save, then enqueue it unless it is complete. An unknown id yields null, and the
        // foreground does nothing.
        TaskExecutor.Task<Long, DownloadInfo> load = new TaskExecutor.Task<Long, DownloadInfo>(taskID)
        {
            @SuppressWarnings("deprecation")
            @Override
            protected DownloadInfo onDoInBackground(Long param)
            {
                DownloadInfo downloadInfo = database.queryById(param);
                if (downloadInfo != null)
                {
                    File file = new File(downloadInfo.getFilePath());
                    if (file != null && file.exists())
                    {
                        downloadInfo.setDownloadedBytes(file.length());
                    }
                    downloadInfo.setStatus(isComplete(downloadInfo) ? 197 : 190);
                    database.updateInfo(downloadInfo);
                }
                return downloadInfo;
            }

            @SuppressWarnings("deprecation")
            @Override
            protected void onPostExecuteForeground(DownloadInfo value)
            {
                if (value != null)
                {
                    if (!isComplete(value))
                    {
                        long downloadedBytes = 0;
                        File file = new File(value.getFilePath());
                        if (file.exists())
                        {
                            downloadedBytes = value.getDownloadedBytes();
                        }
                        dispatcher.enqueue(value.getRowId(), value.getTaskUrl(), value.getFilePath(), downloadedBytes,
                                        downloadListener);
                    }
                    notifyObserver(value);
                }

            }
        };
        TaskExecutor.execute(load);

    }

    /**
     * 判断当前下载任务是否已经完成
     */
    private boolean isComplete(DownloadInfo downloadInfo)
    {
        // A total of 0 never counts as complete, so 0 of 0 is treated as unfinished and gets
        // enqueued. 1000 of 1000 is complete; 999 of 1000 is not.
        return downloadInfo != null && downloadInfo.getTotalBytes() != 0
                        && downloadInfo.getDownloadedBytes() == downloadInfo.getTotalBytes();
    }

    /**
     * 以任务的唯一标识删除任务及其文件
     * 
     * @param taskId
     * @param reader
     */
    @Override
    public void queryTask(final long taskId, final ReadFilter<DownloadInfo> reader)
    {
        // Deletes rather than reads. The row is looked up first so its file path is known, then
        // the row is removed and the file deleted. The result of File.delete is ignored.
        TaskExecutor.Task<Long, DownloadInfo> queryTask = new TaskExecutor.Task<Long, DownloadInfo>(taskId)
        {
            @Override
            protected DownloadInfo onDoInBackground(Long param)
            {
                DownloadInfo info = database.queryById(param);
                if (info != null)
                {
                    // 删除数据
                    database.deleteById(param);
                    // 删除文件
                    File file = new File(info.getFilePath());
                    file.delete();
                }
                return info;
            }

            @Override
            protected void onPostExecuteForeground(DownloadInfo value)
            {
                // The engine job is cancelled by the requested id even when no row existed. The
                // reader gets a one-element array or null.
                dispatcher.cancelTask(taskId);
                if (reader != null)
                {
                    reader.onRead(0, value == null ? null : new DownloadInfo[] { value });
                }
            }
        };
        TaskExecutor.execute(queryTask);
    }

    public void deleteTask(final boolean keepFile, final long taskId, final ReadFilter<DownloadInfo> filter)
    {
        // Works like the ReadFilter queryTask above, except that keepFile set to true leaves the
        // file on disk and removes only the row.
        TaskExecutor.Task<Long, DownloadInfo> load = new TaskExecutor.Task<Long, DownloadInfo>(taskId)
        {
            @Override
            protected DownloadInfo onDoInBackground(Long param)
            {
                DownloadInfo info = database.queryById(param);
                if (info != null)
                {
                    // 删除数据
                    database.deleteById(param);
                    // 根据是否需要保留文件
                    if (!keepFile)
                    {
                        // 删除文件
                        File fileSave = new File(info.getFilePath());
                        fileSave.delete();
                    }
                }
                return info;
            }

            @Override
            protected void onPostExecuteForeground(DownloadInfo value)
            {
                dispatcher.cancelTask(taskId);
                if (filter != null)
                {
                    filter.onRead(0, value == null ? null : new DownloadInfo[] { value });
                }
            }
        };
        TaskExecutor.execute(load);
    }

    /**
     * 以任务ID列表的方式批量删除任务及其文件
     * 
     * @param reader
     * @param taskIds
     */
    @Override
    public void queryTasks(final ReadFilter<DownloadInfo> reader, long... taskIds)
    {
        // Delegates with keepFile false, so the files of the listed tasks are deleted as well.
        deleteTasks(false, reader, taskIds);
    }

    public void deleteTasks(final boolean keepFile, final ReadFilter<DownloadInfo> filter, final long... taskIds)
    {
        // A null or empty id list returns at once, and the filter is never called.
        if (taskIds == null || taskIds.length == 0)
        {
            return;
        }

        TaskExecutor.Task<Object, DownloadInfo[]> loadTasks = new TaskExecutor.Task<Object, DownloadInfo[]>(null)
        {
            @Override
            protected DownloadInfo[] onDoInBackground(Object param)
            {
                int length = taskIds.length;
                String[] segments = new String[length];
                for (int i = 0; i < length; i++)
                {
                    // Each id is converted with StatusUtils.toName so that it can feed the IN
                    // condition built with DbOperator.in(length).
                    segments[i] = StatusUtils.toName(taskIds[i]);
                }

                DownloadInfo[] results = null;

                DbQuery query = new DbQuery();
                query.where(new WhereClause().condition("_id", DbOperator.in(length), segments));
                // Rows are read before deleteAllByIds runs, so their file paths are still
                // available for the file deletion that follows.
                results = database.queryByQuery(query);

                database.deleteAllByIds(taskIds);

                if (!CollectionUtils.isEmpty(results))
                {
                    if (!keepFile)
                    {
                        for (DownloadInfo result : results)
                        {
                            File file = new File(result.getFilePath());
                            file.delete();
                        }
                    }
                }
                return results;
            }

            @Override
            protected void onPostExecuteForeground(DownloadInfo[] values)
            {
                // Every requested id is cancelled in the engine, including ids that matched no
                // row. The filter gets whatever the query returned, which may be empty or null.
                for (long taskId : taskIds)
                {
                    dispatcher.cancelTask(taskId);
                }
                if (filter != null)
                {
                    filter.onRead(0, values);
                }
            }
        };
        TaskExecutor.execute(loadTasks);
    }

    /**
     * 通过任务的查询条件批量删除任务及其文件
     * 
     * @param query
     * @param reader
     */
    @Override
    public void addTaskWithReader(final DbQuery query, final ReadFilter<DownloadInfo> reader)
    {
        // Delegates with keepFile false, so matched files are deleted along with their rows.
        deleteByQuery(false, query, reader);
    }

    public void deleteByQuery(final boolean keepFile, final DbQuery query, final ReadFilter<DownloadInfo> filter)
    {
        TaskExecutor.Task<DbQuery, DownloadInfo[]> load = new TaskExecutor.Task<DbQuery, DownloadInfo[]>(query)
        {
            @Override
            protected DownloadInfo[] onDoInBackground(DbQuery param)
            {
                // Row ids come from the query result, not from the caller, so the delete removes
                // exactly the rows that were read. Files are deleted first, then rows.
                DownloadInfo[] downloadInfos = database.queryByQuery(param);
                if (!CollectionUtils.isEmpty(downloadInfos))
                {
                    if (!keepFile)
                    {
                        for (DownloadInfo downloadInfo : downloadInfos)
                        {
                            File file = new File(downloadInfo.getFilePath());
                            file.delete();
                        }
                    }

                    long[] ids = new long[downloadInfos.length];
                    for (int i = 0; i < downloadInfos.length; i++)
                    {
                        ids[i] = downloadInfos[i].getRowId();
                    }
                    database.deleteAllByIds(ids);
                }
                return downloadInfos;
            }

            @Override
            protected void onPostExecuteForeground(DownloadInfo[] values)
            {
                // An empty or null result skips both the cancellations and the filter callback.
                // deleteTasks, by contrast, calls its filter whenever it gets past its early
                // return.
                if (!CollectionUtils.isEmpty(values))
                {
                    for (DownloadInfo downloadInfo : values)
                    {
                        dispatcher.cancelTask(downloadInfo.getRowId());
                    }
                    if (filter != null)
                    {
                        filter.onRead(0, values);
                    }
                }
            }
        };
        TaskExecutor.execute(load);
    }

    /**
     * 插入多个任务
     */
    @SuppressWarnings("deprecation")
    public void addTasks(final WriteFilter<DownloadInfo> filter, final TaskOptions options,
                    final DownloadInfo... infos)
    {

        // An empty batch returns with no callback. Otherwise the batch goes through checkAndStart
        // first. The insert runs only when that approves, so a vetoed batch never reaches onWrite
        // with code 0.
        if (CollectionUtils.isEmpty(infos))
        {
            return;
        }
        checkAndStart(new Callback()
        {
            @Override
            public void onChecked(boolean result)
            {
                if (result)
                {
                    TaskExecutor.Task<DownloadInfo[], DownloadInfo[]> action = new TaskExecutor.Task<DownloadInfo[], DownloadInfo[]>(
                                    infos)
                    {
                        @Override
                        protected DownloadInfo[] onDoInBackground(DownloadInfo[] param)
                        {
                            // These are the caller's own objects, so their paths are rewritten in
                            // place to a fresh temporary name before the insert. The stored row
                            // and the engine both use the suffixed name, while checkAndStart's
                            // checks ran against the original path.
                            for (DownloadInfo info : param)
                            {
                                info.setFilePath(tempFilePath(info.getFilePath(), TEMP_SUFFIX));
                            }
                            return database.insertAll(param);
                        }

                        @Override
                        protected void onPostExecuteForeground(DownloadInfo[] values)
                        {
                            // 放到队列中进行下载
                            if (values != null && values.length > 0)
                            {
                                // Enqueues each row that insertAll returned, using its row id and
                                // its stored byte count as the start offset, then reports the rows
                                // to the filter with code 0.
                                for (DownloadInfo info : values)
                                {
                                    dispatcher.enqueue(info.getRowId(), info.getTaskUrl(), info.getFilePath(),
                                                    info.getDownloadedBytes(), downloadListener);
                                }
                            }

                            if (filter != null)
                            {
                                filter.onWrite(0, values);
                            }
                        }
                    };

                    TaskExecutor.execute(action);
                }
            }
        }, options, filter, infos);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void applyWriteFilter(final WriteFilter<DownloadInfo> filter, DownloadInfo... infos)
    {
        // 创建任务并放入队列
        addTasks(filter, null, infos);
    }

    public void addTask(final DownloadInfo info, final TaskOptions options, final WriteFilter<DownloadInfo> filter)
    {
        if (info == null)
        {
            return;
        }
        checkAndStart(new Callback()
        {
            @Override
            public void onChecked(boolean result)
            {
                if (result)
                {
                    TaskExecutor.Task<DownloadInfo, DownloadInfo> action = new TaskExecutor.Task<DownloadInfo, DownloadInfo>(
                                    info)
                    {
                        @Override
                        protected DownloadInfo onDoInBackground(DownloadInfo param)
                        {
                            // Rewrites the caller's info in place. The row returned by insert, not
                            // the argument, supplies the row id used for enqueue.
                            param.setFilePath(tempFilePath(param.getFilePath(), TEMP_SUFFIX));
                            return database.insert(param);
                        }

                        @Override
                        protected void onPostExecuteForeground(DownloadInfo value)
                        {
                            if (value != null)
                            {
                                dispatcher.enqueue(value.getRowId(), value.getTaskUrl(), value.getFilePath(),
                                                value.getDownloadedBytes(), downloadListener);
                            }
                            if (filter != null)
                            {
                                filter.onWrite(0, value == null ? null : new DownloadInfo[] { value });
                            }
                        }
                    };
                    TaskExecutor.execute(action);
                }
            }
        }, options, filter, info);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void processItem(DownloadInfo item, WriteFilter<DownloadInfo> writer)
    {
        // 创建任务并放入队列
        addTask(item, null, writer);
    }

    /**
     * 创建下载任务到队列中进行下载
     * 
     * @param taskUrl 任务地址
     * @param targetName 目标名称
     * @param targetId 关联目标ID
     */
    @SuppressWarnings("deprecation")
    public void createTask(final String taskId, final String taskUrl, final String filePath, final String targetName,
                    final String targetId, TaskOptions options, final WriteFilter<DownloadInfo> filter)
    {

        // This object is built only for checkAndStart and its filter callbacks. targetId goes into
        // its mime type field. The row that gets stored comes from createAndInsert, not from this
        // object.
        DownloadInfo info = new DownloadInfo();
        info.setTaskId(taskId);
        info.setTaskUrl(taskUrl);
        info.setFilePath(filePath);
        info.setTargetName(targetName);
        info.setMimeType(targetId);
        info.setStatus(190);

        checkAndStart(new Callback()
        {
            @Override
            public void onChecked(boolean result)
            {
                if (result)
                {
                    // 准备下载
                    TaskExecutor.Task<Object, DownloadInfo> action = new TaskExecutor.Task<Object, DownloadInfo>(null)
                    {
                        @Override
                        protected DownloadInfo onDoInBackground(Object param)
                        {
                            // Only the file path is converted to a temporary name before the
                            // insert. The other arguments pass through unchanged.
                            return database.createAndInsert(taskId, taskUrl, tempFilePath(filePath, TEMP_SUFFIX),
                                            targetName, targetId);
                        }

                        @Override
                        protected void onPostExecuteForeground(DownloadInfo value)
                        {
                            // 放到队列中进行下载
                            if (value != null)
                            {
                                dispatcher.enqueue(value.getRowId(), value.getTaskUrl(), value.getFilePath(),
                                                value.getDownloadedBytes(), downloadListener);
                            }
                            // 回调filter
                            if (filter != null)
                            {
                                filter.onWrite(0, value == null ? null : new DownloadInfo[] { value });
                            }
                        }
                    };
                    TaskExecutor.execute(action);
                }
            }
        }, options, filter, info);
    }

    @SuppressWarnings("deprecation")
    public void createTask(String taskId, String taskUrl, String filePath, String targetName, String targetId,
                    final WriteFilter<DownloadInfo> filter)
    {
        // Passes null options, so the mode field applies.
        createTask(taskId, taskUrl, filePath, targetName, targetId, null, filter);
    }

    /**
     * 判断网络状况，存储卡是否可用，存储路径及地址<br>
     * 如果其中有一项不符合，调用filter的onWrite，onWrite返回true时取消该任务
     * 
     * @param callback
     */
    @SuppressWarnings("deprecation")
    private void checkAndStart(final Callback callback, TaskOptions options, final WriteFilter<DownloadInfo> filter,
                    final DownloadInfo... infos)
    {
        // Callers hand in at least one info. The assert checks this only when assertions are
        // enabled, and infos[0] is read further down.
        assert infos != null && infos.length > 0;
        // 判断网络是否可用
        boolean result = NetworkUtils.isNetworkAvailable(AppEnvironment.getInstance().getApplication());
        // Each step follows the same rule: go on if the check passed; if it failed, go on unless a
        // filter exists and its onWrite with that step's code returns true. A missing filter
        // therefore never stops the chain, and a filter that returns false lets a failed check
        // through. Network uses code 2 and external storage code 8.
        if (result || filter == null || !filter.onWrite(2, infos))
        {
            // 判断外部存储是否可用
            result = StorageUtils.isExternalStorageAvailable();
            if (result || filter == null || !filter.onWrite(8, infos))
            {
                // 检查存储路径
                String filePath = infos[0].getFilePath();
                File fileSavePath = new File(filePath);
                // Only the parent directory of the first info is examined, so the whole batch is
                // judged by infos[0]. The helper reports unavailability, which is why the test
                // reads !result here, and the veto code is 9.
                result = StorageUtils.isPathUnavailable(fileSavePath.getParent());
                if (!result || filter == null || !filter.onWrite(9, infos))
                {
                    List<DownloadInfo> infoList = new ArrayList<DownloadInfo>();
                    for (DownloadInfo info : infos)
                    {
                        String url = info.getTaskUrl();
                        if (StringUtils.isBlank(url))
                        {
                            infoList.add(info);
                        }
                    }
                    // Code 10 is offered only the infos with a blank URL. Returning true drops
                    // the whole batch; returning false adds them with the rest.
                    if (infoList != null && !infoList.isEmpty() && filter != null)
                    {
                        DownloadInfo[] targets = new DownloadInfo[infoList.size()];
                        infoList.toArray(targets);
                        if (filter.onWrite(10, targets))
                        {
                            return;
                        }
                    }
                    // Example: options whose flags are 0x02 turn on the repeated-URL pass, while
                    // null options with mode at MODE_SERIAL approve immediately.
                    int flags = options == null ? mode : options.getFlags();
                    final boolean fullCheck = (flags == MODE_PARALLEL);
                    if (fullCheck)
                    {
                        // The repeated-URL lookup hits the database, so it runs on TaskExecutor
                        // and the verdict comes back through the inherited handler. In this branch
                        // the callback runs on the handler's thread; in the else branch it runs
                        // synchronously on the caller's thread.
                        TaskExecutor.execute(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                final List<DownloadInfo> infoList = new ArrayList<DownloadInfo>();

                                for (DownloadInfo info : infos)
                                {
                                    // A URL with no stored row counts as new. Any file at its
                                    // target path and at the target path plus .dl is deleted so
                                    // the download starts from nothing, e.g. /sd/a.apk and
                                    // /sd/a.apk.dl. A URL that already has a row goes into the
                                    // repeated list instead.
                                    DownloadInfo[] downloads = database.queryByQuery(new DbQuery()
                                                    .where(new WhereClause().condition("task_url",
                                                                    DbOperator.equal(), info.getTaskUrl())));
                                    if (downloads == null || downloads.length <= 0)
                                    {
                                        String targetFilePath = info.getFilePath();
                                        String tempFilePath = targetFilePath + "." + TEMP_SUFFIX;

                                        File targetFile = new File(targetFilePath);
                                        if (targetFile.exists())
                                        {
                                            targetFile.delete();
                                        }
                                        File tempFile = new File(tempFilePath);
                                        if (tempFile.exists())
                                        {
                                            tempFile.delete();
                                        }
                                    }
                                    else
                                    {
                                        infoList.add(info);
                                    }
                                }

                                handler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // With no repeated URLs the batch is approved. Repeated
                                        // ones are offered to filter code 6, and approval follows
                                        // only if that returns false; with no filter the batch is
                                        // approved anyway. When the filter returns true, callback
                                        // is never called.
                                        if (infoList == null || infoList.isEmpty())
                                        {
                                            if (callback != null)
                                            {
                                                callback.onChecked(true);
                                            }
                                        }
                                        else
                                        {
                                            // 存在相同的URL
                                            if (filter != null)
                                            {
                                                DownloadInfo[] infos = new DownloadInfo[infoList.size()];
                                                infoList.toArray(infos);
                                                if (!filter.onWrite(6, infos) && callback != null)
                                                {
                                                    callback.onChecked(true);
                                                }
                                            }
                                            else if (callback != null)
                                            {
                                                callback.onChecked(true);
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                    else
                    {
                        // Without the repeated-URL pass, the checks above are all that apply and
                        // approval is immediate.
                        if (callback != null)
                        {
                            callback.onChecked(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取一个可用的文件保存路径
     * 
     * @param targetFilePath
     */
    @SuppressWarnings("unused")
    private static String uniqueFilePath(String targetFilePath)
    {
        String fileDirectory = FileUtil.getDirectory(targetFilePath);
        String fileName = FileUtil.getBaseName(targetFilePath);
        String fileExtension = FileUtil.getExtension(targetFilePath);

        File file = new File(targetFilePath);
        int index = 0;

        while (file.exists())
        {
            targetFilePath = fileDirectory + File.separator + fileName + "_" + ++index + "." + fileExtension;
            file = new File(targetFilePath);
        }
        return targetFilePath;
    }

    /**
     * Builds dir/name.ext.suffix. While either the target or the temp name is already taken, it
     * tries name_1, name_2 and so on, checking both names each time. For /sd/a.apk, where FileUtil
     * splits it into /sd, a and apk and /sd/a.apk exists, it returns /sd/a_1.apk.dl if neither a_1
     * file exists.
     */
    private static String tempFilePath(String targetFilePath, String suffix)
    {
        String fileDirectory = FileUtil.getDirectory(targetFilePath);
        String fileName = FileUtil.getBaseName(targetFilePath);
        String fileExtension = FileUtil.getExtension(targetFilePath);
        String tempFileExtension = fileExtension + "." + suffix;
        String tempFilePath = fileDirectory + File.separator + fileName + "." + tempFileExtension;

        File targetFile = new File(targetFilePath);
        File tempFile = new File(tempFilePath);
        int index = 0;

        while (targetFile.exists() || tempFile.exists())
        {
            index++;
            targetFilePath = fileDirectory + File.separator + fileName + "_" + index + "." + fileExtension;
            tempFilePath = fileDirectory + File.separator + fileName + "_" + index + "." + tempFileExtension;
            targetFile = new File(targetFilePath);
            tempFile = new File(tempFilePath);
        }
        // The temp path is what gets returned. onFinish later trims its last three characters, the
        // dot plus dl, to reach the target name.
        return tempFilePath;
    }

    /**
     * 停止所有在执行的任务并释放所有资源
     */
    @Override
    public void release()
    {
        // Engine jobs are cancelled before the database closes, and observers are dropped.
        // Clearing instance means the next getInstance builds a new manager with its own engine,
        // database helper and an unset initialized flag, so reconciliation runs again.
        dispatcher.cancelAll();
        database.close();
        clearObservers();
        dispatcher = null;
        database = null;
        instance = null;
    }

    /**
     * 设置要执行的回调
     * The events' row updates run in the order the events came (executeInOrder): finish reads the status that
     * start, resume and progress stored before it.
     */
    @SuppressWarnings("deprecation")
    private DownloadTask.DownloadListener2 downloadListener = new DownloadTask.DownloadListener2()
    {

        @Override
        public void onStart(final long taskID)
        {
            Logger.d(TAG, "onConnectStart");
            TaskExecutor.Task<Object, DownloadInfo> action = new TaskExecutor.Task<Object, DownloadInfo>(null)
            {
                @Override
                protected DownloadInfo onDoInBackground(Object param)
                {
                    DownloadInfo download = database.queryById(taskID);
                    if (download != null)
                    {
                        download.setStatus(191);
                        database.updateInfo(download);
                    }
                    return download;
                }

                @Override
                protected void onPostExecuteForeground(DownloadInfo value)
                {
                    if (value != null)
                    {
                        notifyObserver(value);
                    }
                }
            };
            TaskExecutor.executeInOrder(action);
        }

        @Override
        public void onResume(final long taskID, final long downloadedBytes, final long totalBytes)
        {
            Logger.d(TAG, "onStart");
            TaskExecutor.Task<Object, DownloadInfo> action = new TaskExecutor.Task<Object, DownloadInfo>(null)
            {
                @Override
                protected DownloadInfo onDoInBackground(Object param)
                {
                    DownloadInfo download = database.queryById(taskID);
                    if (download != null)
                    {
                        download.setStatus(192);
                        download.setErrorCode(0);
                        download.setHttpStatus(200);
                        download.setDownloadedBytes(downloadedBytes);
                        download.setTotalBytes(totalBytes);
                        download.setModifyTime(System.currentTimeMillis());
                        database.updateInfo(download);
                    }
                    return download;
                }

                @Override
                protected void onPostExecuteForeground(DownloadInfo value)
                {
                    if (value != null)
                    {
                        notifyObserver(value);
                    }
                }
            };
            TaskExecutor.executeInOrder(action);
        }

        @Override
        public void onError(final long taskID, final int httpStatus, final int errorCode, final String message)
        {
            Logger.d(TAG, String.format("onError:%d:%d:%d", taskID, httpStatus, errorCode));

            TaskExecutor.Task<Long, DownloadInfo> action = new TaskExecutor.Task<Long, DownloadInfo>(taskID)
            {
                @Override
                protected DownloadInfo onDoInBackground(Long param)
                {
                    DownloadInfo download = database.queryById(param);
                    if (download != null)
                    {
                        download.setStatus(196);
                        download.setErrorCode(errorCode);
                        download.setHttpStatus(httpStatus);
                        database.updateInfo(download);
                    }
                    return download;
                }

                @Override
                protected void onPostExecuteForeground(DownloadInfo value)
                {
                    if (value != null)
                    {
                        notifyObserver(value);
                    }
                }
            };
            TaskExecutor.executeInOrder(action);
        }

        @Override
        @Timed
        public void onProgress(final long taskID, final long downloadedBytes, final long totalBytes)
        {
            ContentValues values = new ContentValues();
            values.put("_id", taskID);
            values.put("downloaded_bytes", downloadedBytes);
            values.put("total_bytes", totalBytes);
            values.put("task_modify_time", System.currentTimeMillis());
            values.put("error_code", 0);
            values.put("http_status", 200);
            // Status becomes 197 once downloadedBytes reaches or passes totalBytes, so 1000 of
            // 1000 writes 197 and 999 of 1000 writes 192. A totalBytes of 0 also yields 197 here.
            int status = 192;
            if (downloadedBytes >= totalBytes)
            {
                status = 197;
            }
            values.put("task_status", status);
            database.updateValues(values);

            // Per-task progress reaches observers immediately on this thread through
            // notifyProgress, not through the handler.
            notifyProgress(taskID, downloadedBytes, totalBytes);
            // 距离上次整体更新超过固定的时间间隔，则更新整体视图
            long now = System.currentTimeMillis();
            // Throttled broadcast. With the default 1000 ms and a last update at 9,400 ms, a call
            // at 10,000 ms is skipped and one at 10,400 ms sends every row in status 192. The
            // query runs here, and only the notification is posted to the handler.
            if (now - lastUpdateTime >= updateInterval)
            {
                DbQuery query = new DbQuery();
                query.where(new WhereClause().condition("task_status", DbOperator.equal(), 192));
                final DownloadInfo[] infos = database.queryByQuery(query);
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        notifyObservers(infos);
                    }
                });
                lastUpdateTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onFinish(final long taskID, final long downloadedBytes, final long totalBytes)
        {
            // Runs through executeInOrder, so it reads the status that earlier onStart, onResume
            // and onProgress calls for this task have already stored.
            Logger.d(TAG, "onFinished:" + downloadedBytes + ":" + totalBytes);

            TaskExecutor.Task<Long, DownloadInfo> action = new TaskExecutor.Task<Long, DownloadInfo>(taskID)
            {
                @Override
                protected DownloadInfo onDoInBackground(Long param)
                {
                    DownloadInfo download = database.queryById(param);

                    if (download != null)
                    {
                        download.setDownloadedBytes(downloadedBytes);
                        download.setTotalBytes(totalBytes);

                        // 如果文件总长度不大于0 则表示文件无效
                        if (totalBytes <= 0)
                        {
                            download.setStatus(196);
                            download.setErrorCode(1);
                        }
                        else if (download.getStatus() == 192 || download.getStatus() == 197)
                        {
                            if (downloadedBytes == totalBytes)
                            {
                                // The File is taken from the temp path before setFilePath changes
                                // it, so renameTo moves the suffixed file.
                                File temp = new File(download.getFilePath());
                                // An empty md5 passes isFileValid, so a row without a checksum is
                                // accepted on its byte count alone.
                                if (isFileValid(download.getMd5(), download.getFilePath()))
                                {
                                    download.setStatus(197);
                                    // 文件校验正确
                                    String filePath = download.getFilePath();
                                    // 去掉.dl后缀
                                    filePath = download.getFilePath().substring(0, filePath.length() - 3);
                                    File destination = new File(filePath);
                                    // If the rename fails, the status is still 197 but the row
                                    // keeps the temp path, which is where the file still lies.
                                    if (temp.renameTo(destination))
                                    {
                                        download.setFilePath(filePath);
                                    }
                                }
                                else
                                {
                                    // A checksum mismatch stores status 196 with error code 14 and
                                    // leaves the file under its temp name.
                                    download.setStatus(196);
                                    download.setErrorCode(14);
                                }
                            }
                            else
                            {
                                // Counts that differ, e.g. 800 of 1000, lead to status 193 rather
                                // than an error status.
                                Logger.d(TAG,
                                                String.format("onFinished:%d:%d:%d", download.getStatus(),
                                                                download.getDownloadedBytes(),
                                                                download.getTotalBytes()));
                                download.setStatus(193);
                            }
                        }
                        database.updateInfo(download);
                    }
                    return download;
                }

                @Override
                protected void onPostExecuteForeground(DownloadInfo value)
                {
                    if (value != null)
                    {
                        notifyObserver(value);
                    }
                }
            };
            TaskExecutor.executeInOrder(action);
        }

        @Override
        public void onCancel(final long taskID)
        {
            Logger.d(TAG, "onDisConnected");
        }

        @Override
        public void onPause(final long taskID, final long downloadedBytes, final long totalBytes)
        {
            Logger.d(TAG, "onCancel");
            Runnable action = new Runnable()
            {
                @Override
                public void run()
                {
                    DownloadInfo info = database.queryById(taskID);
                    // Nothing is written when the row is missing or downloadedBytes is not below
                    // totalBytes, so a pause reported at 1000 of 1000 changes nothing.
                    if (info != null && downloadedBytes < totalBytes)
                    {
                        Logger.d(TAG, String.format("oncanceled:%d:%d:%d", info.getStatus(),
                                        info.getDownloadedBytes(), info.getTotalBytes()));
                        // 如果下载量已经等于总量
                        if (downloadedBytes == totalBytes)
                        {
                            if (isFileValid(info.getMd5(), info.getFilePath()))
                            {
                                info.setStatus(196);
                                info.setErrorCode(14);
                            }
                            else
                            {
                                info.setStatus(197);
                                info.setErrorCode(0);
                            }
                        }
                        else
                        {
                            info.setStatus(193);
                        }
                        info.setStatus(downloadedBytes != totalBytes
                                        || !isFileValid(info.getMd5(), info.getFilePath()) ? 193 : 197);
                        // The engine's byte counts replace the stored ones before the single
                        // updateInfo write.
                        info.setDownloadedBytes(downloadedBytes);
                        info.setTotalBytes(totalBytes);
                        database.updateInfo(info);

                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                notifyObserver(info);
                            }
                        });
                    }
                }
            };
            TaskExecutor.executeInOrder(action);
        }
    };

    private void notifyProgress(long taskID, long downloadedBytes, long totalBytes)
    {
        // Iterates the inherited observers list on whatever thread calls it. onProgress calls it
        // from the engine's calling thread, so observers receive onProgress there, not on the
        // handler.
        for (DownloadListenerAdapter observer : observers)
        {
            observer.onProgress(taskID, downloadedBytes, totalBytes);
        }
    }

    /**
     * 检查文件是否完整有效，没有md5时视为有效
     */
    private boolean isFileValid(final String md5, final String filePath)
    {
        // A null or empty md5 counts as valid. Otherwise the configured fileChecker checks the
        // file at filePath against it.
        if (TextUtils.isEmpty(md5))
        {
            return true;
        }
        return fileChecker.check(md5, new File(filePath));
    }

    public void setUpdateInterval(long interval)
    {
        // Zero or negative values are ignored and the current interval stays.
        if (interval > 0)
        {
            this.updateInterval = interval;
        }
    }

    /**
     * checkAndStart only ever passes true and calls nothing when a step is vetoed, so the shown
     * implementations act only on true.
     */
    public interface Callback
    {
        void onChecked(boolean result);
    }
}
