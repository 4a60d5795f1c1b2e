/*
 * Persists download records in the HSDownload SQLite table and reads them back as DownloadItem
 * objects. Each public method locks on this object and opens a fresh DownloadDatabaseHelper. Reads
 * walk a cursor through getDownloadItemFromCursor, while writes go through convertToContentValues
 * inside one transaction, so those two methods must stay in step on column names. Every method
 * except deleteAllItems catches exceptions and shows a storage toast instead, so a read that fails
 * midway returns the items gathered so far. Rows are identified by the taskId and subtaskId pair.
 */
package com.quavivik.hsdownload

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import com.quavivik.common.util.ToastUtils
import com.quavivik.framework.app.AppEnvironment
import com.quavivik.hsdownload.database.DownloadDatabaseHelper
import com.quavivik.hsinterface.download.DownloadItem
import kotlin.math.min

object HSDownloadDataHelper {
    /**
     * Read once, when the object is first touched, so AppEnvironment must already hold a context
     * by then.
     */
    private var mAppContext: Context = AppEnvironment.getInstance().context
    private var mResolver: ContentResolver = mAppContext.contentResolver

    /**
     * A null list returns every row, while an empty list returns nothing because any() on it is
     * false. Filtering happens in memory after a full read, e.g. [("t1","s2")] keeps only rows
     * with taskId t1 and subtaskId s2.
     */
    fun getDownloadItems(subTaskIds: List<Pair<String, String>>?): List<DownloadItem> {
        val downloadItems = getDownloadItems()
        return if (subTaskIds == null) downloadItems
        else downloadItems.filter { item ->
            subTaskIds.any {
                item.taskId == it.first && item.subtaskId == it.second
            }
        }
    }

    fun getDownloadItems(): List<DownloadItem> {
        val downloadItems: MutableList<DownloadItem> = mutableListOf()
        // synchronized is inline, so the return emptyList() below leaves the whole method, not
        // just this block.
        return synchronized(HSDownloadDataHelper) {
            try {
                val writableDatabase = DownloadDatabaseHelper(mAppContext).openReadableDb()
                val selectSQL = getRawSQL("HSDownload")
                val cursor = writableDatabase.rawQuery(selectSQL, null)
                if (cursor == null) {
                    writableDatabase.close()
                    return emptyList()
                }
                // On an empty cursor moveToFirst fails and isAfterLast is already true, so the
                // loop adds nothing and an empty list comes back.
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    downloadItems.add(getDownloadItemFromCursor(cursor))
                    cursor.moveToNext()
                }
                cursor.close()
            } catch (exception: Exception) {
                // This also catches a missing column from getColumnIndexOrThrow, so items read
                // before the failure are still returned.
                ToastUtils.show(AppEnvironment.getInstance().context, R.string.storage_space_error)
            }
            downloadItems
        }
    }

    /**
     * Same result shape as getDownloadItems, but the filter runs in SQL through getRawSQL, ordered
     * by createAt ascending.
     */
    fun getDownloadItemsOfTask(taskId: String): List<DownloadItem> {
        val downloadItems: MutableList<DownloadItem> = mutableListOf()
        return synchronized(HSDownloadDataHelper) {
            try {
                val writableDatabase = DownloadDatabaseHelper(mAppContext).openReadableDb()
                val selectSQL = getRawSQL(
                    "HSDownload",
                    mapOf("taskId" to taskId)
                )
                val cursor = writableDatabase.rawQuery(selectSQL, null)
                if (cursor == null) {
                    writableDatabase.close()
                    return emptyList()
                }
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    downloadItems.add(getDownloadItemFromCursor(cursor))
                    cursor.moveToNext()
                }
                cursor.close()
            } catch (exception: Exception) {
                ToastUtils.show(AppEnvironment.getInstance().context, R.string.storage_space_error)
            }
            downloadItems
        }
    }

    fun getDownloadTasks(): List<DownloadItem> {
        val downloadTasks: MutableList<DownloadItem> = mutableListOf()
        return synchronized(HSDownloadDataHelper) {
            try {
                val database = DownloadDatabaseHelper(mAppContext).openReadableDb()
                // Grouping by both columns and keeping only the COMPLETED group yields one row per
                // task that has at least one completed subtask.
                val groupByColumn = "taskId,status"
                val havingStr =
                    " having status = ${DownloadItem.DownloadStatus.COMPLETED.value}"
                val orderByStr = "updateAt DESC"

                // In SQLite, bare columns next to max() take their values from the row holding
                // that maximum. So subtitle and taskImageUrl come from the most recently updated
                // completed row, e.g. rows updated at 100 and 200 give the title of the one at
                // 200.
                val selectSQL =
                    "select taskId,subtitle,taskImageUrl,status, max(updateAt) as updateAt from HSDownload " +
                            " group by  $groupByColumn" + havingStr + " ORDER BY $orderByStr"
                val cursor = database.rawQuery(selectSQL, null)
                if (cursor == null) {
                    database.close()
                    return emptyList()
                }
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    // Only task-level fields are filled here; subtask fields keep their
                    // DownloadItem defaults.
                    val downloadItem = DownloadItem()
                    downloadItem.taskTitle =
                        cursor.getString(cursor.getColumnIndexOrThrow("subtitle"))
                    downloadItem.taskId =
                        cursor.getString(cursor.getColumnIndexOrThrow("taskId"))
                    downloadItem.taskImageUrl =
                        cursor.getString(cursor.getColumnIndexOrThrow("taskImageUrl"))
                    downloadItem.updateTime =
                        cursor.getString(cursor.getColumnIndexOrThrow("updateAt"))
                    downloadTasks.add(downloadItem)
                    cursor.moveToNext()
                }
                cursor.close()
            } catch (exception: Exception) {
                ToastUtils.show(AppEnvironment.getInstance().context, R.string.storage_space_error)
            }
            downloadTasks
        }
    }

    /**
     * Reads by column name, so column order in the table doesn't matter, but a missing column
     * throws IllegalArgumentException, which the calling read method catches.
     */
    private fun getDownloadItemFromCursor(cursor: Cursor): DownloadItem {
        val downloadItem = DownloadItem()
        downloadItem.title =
            cursor.getString(cursor.getColumnIndexOrThrow("title"))
        downloadItem.taskTitle =
            cursor.getString(cursor.getColumnIndexOrThrow("subtitle"))
        downloadItem.taskId =
            cursor.getString(cursor.getColumnIndexOrThrow("taskId"))
        downloadItem.subtaskId =
            cursor.getString(cursor.getColumnIndexOrThrow("subtaskId"))
        downloadItem.taskImageUrl =
            cursor.getString(cursor.getColumnIndexOrThrow("taskImageUrl"))
        downloadItem.sectionId =
            cursor.getString(cursor.getColumnIndexOrThrow("sectionId"))

        downloadItem.scheme =
            cursor.getString(cursor.getColumnIndexOrThrow("scheme"))
        downloadItem.type =
            cursor.getString(cursor.getColumnIndexOrThrow("type"))

        downloadItem.downloadedSize =
            cursor.getLong(cursor.getColumnIndexOrThrow("downloadedSize"))
        downloadItem.totalSize =
            cursor.getLong(cursor.getColumnIndexOrThrow("totalSize"))
        downloadItem.filePorgress =
            cursor.getString(cursor.getColumnIndexOrThrow("fileProgress"))

        // Stored status values past the known range fall back to the last status
        val index =
            cursor.getInt(cursor.getColumnIndexOrThrow("status"))
        // For example, with five statuses a stored 7 maps to index 4; a negative value still
        // throws, and the caller's catch handles it.
        downloadItem.downloadStatus =
            DownloadItem.DownloadStatus.values()[min(index, DownloadItem.DownloadStatus.values().size - 1)]

        downloadItem.extra =
            cursor.getString(cursor.getColumnIndexOrThrow("extra"))

        downloadItem.createTime =
            cursor.getString(cursor.getColumnIndexOrThrow("createAt"))
        downloadItem.updateTime =
            cursor.getString(cursor.getColumnIndexOrThrow("updateAt"))

        return downloadItem
    }

    /**
     * All inserts share one transaction, so the rows become visible together. Creation and update
     * times are overwritten on the caller's own objects, with the clock read per item, so items in
     * one call may differ by a few milliseconds; getRawSQL later orders by this createAt.
     */
    fun addItems(items: List<DownloadItem>) {
        synchronized(HSDownloadDataHelper) {
            try {
                val writableDatabase = DownloadDatabaseHelper(mAppContext).writableDatabase
                writableDatabase.beginTransaction()
                for (item in items) {
                    val time = System.currentTimeMillis()
                    item.createTime = "$time"
                    item.updateTime = "$time"
                    // insert reports a failed row by returning -1 rather than throwing, and that
                    // result is ignored here.
                    writableDatabase.insert(
                        "HSDownload", null, convertToContentValues(item)
                    )
                }
                writableDatabase.setTransactionSuccessful()
                writableDatabase.endTransaction()
                writableDatabase.close()
            } catch (exception: Exception) {
                ToastUtils.show(AppEnvironment.getInstance().context, R.string.storage_space_error)
            }
        }
    }

    /**
     * Each pair deletes every row matching both ids. A pair with no match deletes nothing, and an
     * empty list commits an empty transaction.
     */
    fun deleteItems(items: List<Pair<String, String>>) {
        synchronized(HSDownloadDataHelper) {
            try {
                val writableDatabase = DownloadDatabaseHelper(mAppContext).writableDatabase
                writableDatabase.beginTransaction()
                for (item in items) {
                    val taskId = item.first
                    val subtaskId = item.second
                    writableDatabase.delete(
                        "HSDownload",
                        " taskId = ? AND subtaskId = ? ",
                        arrayOf(taskId, subtaskId)
                    )
                }
                writableDatabase.setTransactionSuccessful()
                writableDatabase.endTransaction()
                writableDatabase.close()
            } catch (exception: Exception) {
                ToastUtils.show(AppEnvironment.getInstance().context, R.string.storage_space_error)
            }
        }
    }

    /**
     * A null where clause removes every row. Unlike the other writers this has no catch, so a
     * database error reaches the caller.
     */
    fun deleteAllItems() {
        synchronized(HSDownloadDataHelper) {
            val writableDatabase = DownloadDatabaseHelper(mAppContext).writableDatabase
            writableDatabase.delete("HSDownload", null, null)
            writableDatabase.close()
        }
    }

    /**
     * Goes through the batch path, so a single update gets the same lock, transaction and
     * timestamp handling.
     */
    fun updateItem(downloadItem: DownloadItem) {
        updateItems(listOf(downloadItem))
    }

    /**
     * Rows are matched by taskId and subtaskId, and an item with no matching row changes nothing
     * because update never inserts. Every column is rewritten, including createAt, so the row
     * takes whatever createTime the item carries.
     */
    fun updateItems(items: List<DownloadItem>) {
        synchronized(HSDownloadDataHelper) {
            try {
                val writableDatabase = DownloadDatabaseHelper(mAppContext).writableDatabase
                writableDatabase.beginTransaction()
                for (item in items) {
                    item.updateTime = "${System.currentTimeMillis()}"
                    val where = " taskId = ? AND subtaskId = ? "
                    val args = arrayOf(item.taskId, item.subtaskId)
                    writableDatabase.update(
                        "HSDownload",
                        convertToContentValues(item), where, args
                    )
                }
                writableDatabase.setTransactionSuccessful()
                writableDatabase.endTransaction()
                writableDatabase.close()
            } catch (exception: Exception) {
                ToastUtils.show(AppEnvironment.getInstance().context, R.string.storage_space_error)
            }
        }
    }

    /**
     * Values are quoted with sqlEscapeString, which doubles inner quotes, while keys are inserted
     * as written and so must be column names. For mapOf("taskId" to "a'b") the result is select *
     * from HSDownload WHERE  taskId = 'a''b'  ORDER BY createAt ASC. A null or empty map drops the
     * WHERE clause, and several entries are joined with And.
     */
    private fun getRawSQL(table: String, selectionArgs: Map<String, String>? = null): String {
        val orderByStr = "createAt"
        val order = "ASC"
        val whereStr = if (selectionArgs == null || selectionArgs.isEmpty()) {
            ""
        } else {
            " WHERE " +
                    selectionArgs.map {
                        " ${it.key} = ${DatabaseUtils.sqlEscapeString(it.value)} "
                    }.joinToString(" And ")
        }
        return "select * from $table$whereStr ORDER BY $orderByStr $order"
    }

    /**
     * Column names match those read in getDownloadItemFromCursor. status is written as
     * downloadStatus.value, and filePorgress goes to the fileProgress column.
     */
    private fun convertToContentValues(item: DownloadItem): ContentValues {
        val contentValue = ContentValues()
        contentValue.put("title", item.title)
        contentValue.put("subtitle", item.taskTitle)
        contentValue.put("taskId", item.taskId)
        contentValue.put("subtaskId", item.subtaskId)
        contentValue.put("taskImageUrl", item.taskImageUrl)
        contentValue.put("sectionId", item.sectionId)
        contentValue.put("scheme", item.scheme)
        contentValue.put("type", item.type)
        contentValue.put("downloadedSize", item.downloadedSize)
        contentValue.put("totalSize", item.totalSize)
        contentValue.put("fileProgress", item.filePorgress)
        contentValue.put("status", item.downloadStatus.value)
        contentValue.put("extra", item.extra)
        contentValue.put("createAt", item.createTime)
        contentValue.put("updateAt", item.updateTime)
        return contentValue
    }
}
