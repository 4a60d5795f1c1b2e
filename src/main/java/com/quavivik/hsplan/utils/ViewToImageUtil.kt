/*
 * Draws a View into a bitmap of the given size and can write that bitmap to a new image file off
 * the calling thread. The second Runnable then reports the saved file's path to an optional
 * callback.
 */
package com.quavivik.hsplan.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.quavivik.common.concurrent.TaskExecutor
import com.quavivik.hsutils.ViewToImageFileHelper

object ViewToImageUtil {
    fun genImageBitmap(view: View, width: Int, height: Int): Bitmap? {
        // RGB_565 stores no alpha, so transparent areas of the view are not kept in the output.
        val returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        val canvas = Canvas(returnedBitmap)
        view.draw(canvas)
        return returnedBitmap
    }

    fun genImagePath(view: View, width: Int, height: Int, callback: ViewToImageUtil.OnImageSavedCallback?) {
        val imageBitmap = genImageBitmap(view, width, height)
        if (imageBitmap != null) {
            // Shared by both Runnables: the first assigns the file path, and the second passes it
            // to the callback.
            var path = ""
            // saves the bitmap in the background, then reports the path
            TaskExecutor.execute(Runnable {
                path = ViewToImageFileHelper.createImageFile(view.context).absolutePath
                ViewToImageFileHelper.saveBitmap(imageBitmap, path)
                // Frees the pixels after saving, so the bitmap must not be used afterwards.
                imageBitmap.recycle()
            }, Runnable {
                callback?.onFinishCallback(path)
            })
        }
    }


    interface OnImageSavedCallback {
        fun onFinishCallback(path: String)
    }
}
