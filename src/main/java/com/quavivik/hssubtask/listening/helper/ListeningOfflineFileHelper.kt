/*
 * Deletes the downloaded files of a task and subtask through TaskExecutor, then shows a redownload
 * toast and runs an optional callback.
 */
package com.quavivik.hssubtask.listening.helper

import com.quavivik.common.concurrent.TaskExecutor
import com.quavivik.hsinterface.download.HSDownloadHammer
import com.quavivik.hssubtask.R
import com.quavivik.hsutils.showToast

object ListeningOfflineFileHelper {

    /**
     * 删除离线文件，完成后显示提示
     */
    fun deleteOfflineFiles(taskId: String?, subtaskId: String?) {
        // Passes an empty lambda, so only the toast follows the deletion.
        deleteOfflineFiles(taskId, subtaskId) {}
    }

    /**
     * 删除离线文件，完成后显示提示并回调
     */
    fun deleteOfflineFiles(taskId: String?, subtaskId: String?, callback: () -> Unit) {
        // The second block runs after the deletion finishes, and the toast is shown before the
        // callback.
        TaskExecutor.execute({
            HSDownloadHammer.delDownloadItem(taskId, subtaskId)
        }, {
            showToast(R.string.listening_toast_file_broken_redownload)
            callback()
        })
    }
}
