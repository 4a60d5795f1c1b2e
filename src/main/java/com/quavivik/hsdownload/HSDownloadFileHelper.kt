/*
 * Derives where a download's file lives on external storage. The name is a disk hash of taskId,
 * subtaskId, URL and a fixed tag joined by underscores, so the same inputs always give the same
 * path. Files are spread over subfolders named by the first two characters of that name. Null is
 * returned when there is no external files directory or when ensureDirectory gives null for a
 * folder.
 */
package com.quavivik.hsdownload

import android.os.Environment
import com.quavivik.common.util.FileUtil
import com.quavivik.framework.app.AppEnvironment
import com.quavivik.restvolley.MD5Utils
import java.io.File

object HSDownloadFileHelper {
    private val tag = "hjstudy"
    private val downloadFolder = "offline"
    private val sp = "_"

    internal fun buildDownloadFilePath(taskId: String, subtaskId: String, downloadUrl: String): String? {
        val downloadFolderPath = checkDownloadFolder()
        return if (downloadFolderPath != null) {
            val fileName = getDownloadFileName(taskId, subtaskId, downloadUrl)
            val subFolderName = fileName.substring(0, 2)
            val subFolder = FileUtil.ensureDirectory(File(downloadFolderPath + File.separator + subFolderName))
            if (subFolder != null) {
                subFolder.absolutePath + File.separator + fileName
            } else null
        } else null
    }

    private fun getDownloadFileName(taskId: String, subtaskId: String, downloadUrl: String): String {
        return MD5Utils.hashKeyForDisk(taskId + sp + subtaskId + sp + downloadUrl + sp + tag)
    }

    private fun checkDownloadFolder(): String? {
        // getExternalFilesDir returns null when shared storage is unavailable.
        val externalFilesDir = AppEnvironment.getInstance().context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        return if (externalFilesDir != null) {
            val result = FileUtil.ensureDirectory(File(externalFilesDir.absolutePath + File.separator + downloadFolder))
            if (result != null) {
                externalFilesDir.absolutePath
            } else null
        } else null
    }
}
