package com.quavivik.hsplan.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer
import com.quavivik.hsplan.utils.ViewToImageUtil
import com.quavivik.hsutils.ViewToImageFileHelper
import java.io.File

/**
 * Builds the plan-finish poster: the share card drawn from its view, laid over the poster
 * background, written as one image file.
 */
object PlanShareImageUtils {

    /**
     * The file the poster for this background is written to, beside the other view images.
     */
    fun getShareImagePath(context: Context, backgroundUrl: String?): String {
        val dir = ViewToImageFileHelper.createImageFile(context).parentFile
        return File(dir, "plan_share_" + (backgroundUrl?.hashCode() ?: 0) + ".jpg").absolutePath
    }

    /**
     * The view as it is laid out now.
     */
    fun createBitmapFromView(view: View): Bitmap? {
        return ViewToImageUtil.genImageBitmap(view, view.width, view.height)
    }

    /**
     * Draws the background (stretched to the card's size) and the card over it, and writes the
     * result to path. Without a background image the card is written alone.
     */
    fun saveShareImage(context: Context, backgroundUrl: String?, content: Bitmap?, path: String): Boolean {
        if (content == null) {
            return false
        }
        val poster = Bitmap.createBitmap(content.width, content.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(poster)
        val background = HJImageLoaderHammer.loadImageSync(context, backgroundUrl)
        if (background != null) {
            canvas.drawBitmap(background, null, Rect(0, 0, content.width, content.height), null)
        }
        canvas.drawBitmap(content, 0f, 0f, null)
        val saved = ViewToImageFileHelper.saveBitmap(poster, path)
        poster.recycle()
        return saved
    }
}
