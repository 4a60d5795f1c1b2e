/*
 * Loads remote images into ImageView instances through HJImageLoaderHammer, with optional tinting.
 * loadImageWithColor completes a caller-supplied option builder with a displayer that wraps each
 * loaded bitmap in a BitmapDrawable carrying a LightingColorFilter, so the tint is applied at
 * display time rather than baked into the bitmap.
 */
package com.quavivik.hstask.helper

import android.graphics.LightingColorFilter
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import com.quavivik.hsinterface.common.imageloader.HJImageLoadedFrom
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderOption
import com.quavivik.hsinterface.common.imageloader.IHJBitmapDisplayer
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer
import com.quavivik.hstask.R
import android.graphics.Bitmap

object KImageUtils {

  fun loadLessonCardTaskTypeIcon(url: String, imageView: ImageView) {
    val builder = HJImageLoaderOption.Builder()
      .defaultImgResId(R.drawable.pic_default_dark_middle)
      .errorImgResId(R.drawable.pic_default_dark_middle)
    // Both arguments are -1, which is 0xFFFFFFFF, so each color channel becomes min(255, c*255/255
    // + 255) = 255: every visible pixel turns white and alpha is kept as loaded.
    loadImageWithColor(url, imageView, builder, -1, -1)
  }

  /**
   * 加载任务类型图标
   */
  fun loadTaskTypeIcon(url: String, imageView: ImageView) {
    HJImageLoaderHammer.instance.displayImage(url, imageView, HJImageLoaderOption.defaultOption())
  }

  fun loadImageWithColor(url: String, imageView: ImageView, builder: HJImageLoaderOption.Builder, mulHexColor: Int, addHexColor: Int) {
    HJImageLoaderHammer.instance
      .displayImage(
        url,
        imageView,
        builder.bitmapDisplayer(object : IHJBitmapDisplayer {
          // The drawable is set on the captured imageView argument, not on the view passed to
          // display.
          override fun display(bitmap: Bitmap, view: View, loadedFrom: HJImageLoadedFrom) {
            val drawable = BitmapDrawable(bitmap)
            drawable.colorFilter = LightingColorFilter(mulHexColor, addHexColor)
            imageView.setImageDrawable(drawable)
          }
        }).build()
      )
  }
}
