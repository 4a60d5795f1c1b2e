/*
 * Keeps, per task, the last section and subtask read, as text records in one storage file. Each
 * record is taskId/sectionId/subtaskId, and records are joined by "@". getTaskLastReadingInfo
 * scans the records directly and returns the first match. saveReadingSubTask reads, edits and
 * writes the file inside a Runnable handed to TaskExecutor.
 */
package com.quavivik.hstask.lesson.card.helper

import android.content.Context
import android.text.TextUtils
import com.quavivik.common.concurrent.TaskExecutor
import com.quavivik.common.util.FileUtil
import com.quavivik.hsutils.TextStorageHelper

/**
 * 记录任务下的最后一次阅读选项
 */
object LessonCardReadingHelper : TextStorageHelper() {
    private val DIR_TASK = "/task"
    private val TYPE_LESSON_READING = "lesson_reading"
    private val SPLIT_KEY = "@"
    private val ITEM_CONTENT_SPLIT_KEY = "/"

    /**
     * 查任务该section的最后一次阅读的选项
     */
    fun getTaskLastReadingInfo(context: Context, taskId: String?): Pair<String, String>? {
        if (taskId == null)
            return null
        val lists = TextStorageHelper.readItems(context, DIR_TASK, TYPE_LESSON_READING, SPLIT_KEY)
        lists.forEach ss@ {
            // Trailing empty fields are dropped. Records with fewer than three fields are skipped,
            // and any fields past the third are ignored.
            val split = it.split(ITEM_CONTENT_SPLIT_KEY.toRegex()).dropLastWhile { it.isEmpty() }
            if (split.size < 3)
                return@ss
            val recordTaskId = split[0]
            // Only the first record for the task is returned; for example, "t1/s2/u3" gives
            // Pair("s2", "u3").
            if (TextUtils.equals(recordTaskId, taskId)) {
                val sectionId = split[1]
                val subtaskId = split[2]
                return Pair(sectionId, subtaskId)
            }
        }
        return null
    }

    /**
     * 阅读taskId>sectionId>subtaskId
     */
    fun saveReadingSubTask(context: Context, taskId: String?, sectionId: String?, subtaskId: String?) {
        // Null or empty ids return early, so no record with empty fields is ever written.
        if (TextUtils.isEmpty(taskId) || TextUtils.isEmpty(sectionId) || TextUtils.isEmpty(subtaskId))
            return

        TaskExecutor.execute(Runnable {
            val lists = TextStorageHelper.readItems(context, DIR_TASK, TYPE_LESSON_READING, SPLIT_KEY)
            var bExist = false//该任务下的最后一次阅读是否存在

            val buffer = StringBuffer()
            for (i in lists.indices) {
                val line = lists[i]
                val split = line.split(ITEM_CONTENT_SPLIT_KEY.toRegex()).dropLastWhile { it.isEmpty() }
                // A malformed record is skipped before the append, so a rewrite leaves it out of
                // the file.
                if (split.size < 3)
                    continue
                val recordTaskId = split[0]
                if (TextUtils.equals(recordTaskId, taskId)) {
                    //找得到把对应的记录修改一下
                    bExist = true
                    // Every record for this task is replaced, not only the first, and the list
                    // returned by readItems is edited in place.
                    lists[i] = taskId + ITEM_CONTENT_SPLIT_KEY + sectionId + ITEM_CONTENT_SPLIT_KEY + subtaskId
                }
                buffer.append(lists[i])
                buffer.append(SPLIT_KEY)
            }
            try {
                //TODO:异常处理
                if (bExist)//修改
                    // When a match exists, the whole file is overwritten (append=false) with the
                    // buffer. Otherwise only the new record and its "@" are added to the end.
                    FileUtil.writeFile(TextStorageHelper.getFilePath(context, DIR_TASK, TYPE_LESSON_READING), buffer.toString(), false)
                else//新增
                    TextStorageHelper.appendText(context, DIR_TASK, TYPE_LESSON_READING,
                            taskId + ITEM_CONTENT_SPLIT_KEY + sectionId + ITEM_CONTENT_SPLIT_KEY + subtaskId + SPLIT_KEY)
            } catch (e: Exception) {
                // Write errors are printed and are not passed back to the caller.
                e.printStackTrace()
            }
        })
    }

}
