/*
 * Resolves the recording folder as the app cache root plus a record subfolder, and clears it by
 * handing a delete task to TaskExecutor.
 */
package com.quavivik.content.exercise.view

import com.quavivik.common.concurrent.TaskExecutor
import com.quavivik.common.storage.StorageUtils
import com.quavivik.common.util.FileUtil
import com.quavivik.hsbase.HSBaseApplication

import java.io.File

/**
 *
 * @description 录音助手
 * */
object RecordAudioHelper {

    /**
     * 清空录音文件夹
     * */
    fun cleanRecordAudioDir() {
        val runnable = Runnable {
            // The path is read when the task runs, not when cleanup is requested.
            val recordPath = getRecordAudioPath()
            FileUtil.deleteFile(recordPath)
        }
        TaskExecutor.execute(runnable)
    }

    /**
     * 获取录音文件输出路径
     * @return 返回文件夹路径
     * */
    fun getRecordAudioPath() = "${StorageUtils.getCacheRootPath(HSBaseApplication.getInstance().applicationContext)}${File.separator}record"
}
