/*
 * Binds each view to the URI it should show by storing the URI as a view tag under one resource
 * id. displayImage writes this tag and HJSimpleBitmapDisplayer reads it, so late results for an
 * outdated URI are discarded. The file also supplies a listener adapter that reaches the caller's
 * listener through a weak reference.
 */
package com.quavivik.imageloader.universalimageloader

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import com.quavivik.hsinterface.common.imageloader.HJImageLoadedFrom
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderError
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderListener
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import java.lang.ref.WeakReference

/**
 * 辅助类
 */
internal object ImageLoaderHelper {

    /**
     * 是否同一个图片地址
     */
    fun isSameImage(uri: String, view: View?): Boolean {
        // For example, tag "a.png" with uri "a.png" gives true, while a null view, a missing tag
        // or a non-String tag gives false. Because an empty tag is rejected, an empty uri never
        // matches.
        return view?.getTag(R.id.hs_universalimageloader_tag_uri)?.let {
            it is String && it.toString().let { !TextUtils.isEmpty(it) && it == uri }
        } ?: false
    }

    /**
     * View上绑定图片地址
     */
    fun attachImage(uri: String, view: View?) {
        view?.setTag(R.id.hs_universalimageloader_tag_uri, uri)
    }

    /**
     * 解除View上绑定的图片地址
     */
    fun unAttachImage(view: View?) {
        // After the tag is cleared, every later isSameImage check on this view fails, so pending
        // displays through HJSimpleBitmapDisplayer are dropped.
        view?.setTag(R.id.hs_universalimageloader_tag_uri, null)
    }


    /**
     * 通过弱引用持有HJImageLoaderListener的ImageLoadingListener
     */
    class MyStaticHSImageLoaderListener(loaderListener: HJImageLoaderListener) : ImageLoadingListener {

        /**
         * Once the caller's listener is garbage-collected, the getter below returns null and every
         * forwarded callback becomes a no-op.
         */
        private val mListenerWeakReference: WeakReference<HJImageLoaderListener> = WeakReference(loaderListener)

        private val listener: HJImageLoaderListener?
            get() = mListenerWeakReference.get()

        /**
         * Start and cancel are only logged and are never forwarded to the caller's listener.
         */
        override fun onLoadingStarted(imageUri: String?, view: View?) {
            com.nostra13.universalimageloader.utils.L.d("Loader", "onLoadingStarted: ${imageUri}")
        }

        override fun onLoadingFailed(imageUri: String, view: View?, failReason: FailReason) {
            com.nostra13.universalimageloader.utils.L.d("Loader", "onLoadingFailed: ${imageUri}")
            listener?.onLoadingFailed(imageUri, view, HJImageLoaderError(failReason.toString()))
        }

        override fun onLoadingCancelled(imageUri: String?, view: View?) {
            com.nostra13.universalimageloader.utils.L.d("Loader", "onLoadingCancelled: ${imageUri}")
        }

        override fun onLoadingComplete(imageUri: String, view: View?, loadedImage: Bitmap) {
            com.nostra13.universalimageloader.utils.L.d("Loader", "onLoadingComplete: ${imageUri} getListener: ${listener}")
            // The library's load source is not translated, so the caller always receives UNKNOWN.
            listener?.onLoadingComplete(imageUri, view, loadedImage, HJImageLoadedFrom.UNKNOWN)
        }
    }

}
