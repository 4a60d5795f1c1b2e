/*
 * Compresses an image file, then passes the compressed file's path to AccountAPI for the avatar
 * upload, along with filePath and callback. The path returned by onDoInBackground is the input to
 * onPostExecuteForeground.
 */
package com.quavivik.account.api

import com.quavivik.common.concurrent.TaskExecutor.Task
import com.quavivik.imageselector.util.CompressImageUtil
import com.quavivik.interfaces.http.IAPICallback

/**
 * 后台压缩头像图片，完成后在前台发起上传
 */
class AvatarCompressUploadTask(
    private val filePath: String,
    private val callback: IAPICallback,
    private val userId: String,
    originFilePath: String
) : Task<String, String>(originFilePath) {

    override fun onDoInBackground(p: String): String {
        return compressImage(p)
    }

    override fun onPostExecuteForeground(result: String) {
        uploadCompressedAvatar(result)
    }

    protected fun compressImage(originFilePath: String): String {
        return CompressImageUtil.compressFile(originFilePath)
    }

    protected fun uploadCompressedAvatar(compressedFilePath: String) {
        // Both the constructor's filePath and the new compressed path are sent, with callback
        // receiving the outcome.
        AccountAPI.sendAvatarUploadRequest(AccountApiClient, filePath, callback, compressedFilePath)
    }

}
