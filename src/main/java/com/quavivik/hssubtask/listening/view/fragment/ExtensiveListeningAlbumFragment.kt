/*
 * Shows the listening cover for the current subtask, cross-fading between two stacked image views
 * when a new subtask replaces the old one. setListenDataData stores the subtask and task ids
 * before delegating to the base class, so coverUri can look up a downloaded cover for any load
 * that follows. onAlbumLoaded then puts the image into whichever view is meant to be shown. reset
 * clears the ids and the album, shows the loading state and arms the cross-fade for the next load.
 * Which view counts as visible is judged only by the front view's alpha.
 */
package com.quavivik.hssubtask.listening.view.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.badoo.mobile.util.WeakHandler
import com.quavivik.common.util.Logger
import com.quavivik.content.listening.fragment.BaseListeningAlbumFragment
import com.quavivik.content.listening.model.HSListenDataProvider
import com.quavivik.hsinterface.common.imageloader.HJImageLoadedFrom
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderError
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderOption

import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderListener
import com.quavivik.hsinterface.imageloader.IHSImageUriConvert
import com.quavivik.hssubtask.listening.helper.AnimationHelper
import com.quavivik.hssubtask.listening.helper.ImageUriConverter
import com.quavivik.hssubtask.listening.view.data.ListenDataProvider
import com.quavivik.hsview.loading.LoadingStatus

/**
 * 文件名：ExtensiveListeningAlbumFragment
 * 功能：听力的封面页
 */

class ExtensiveListeningAlbumFragment : BaseListeningAlbumFragment() {

    private var subtaskId: String? = null
    private var taskId: String? = null
    private var needUpdateImageUseAnim: Boolean = false
    /**
     * Only the first onAlbumLoaded() loads straight into the front view with no cross-fade.
     */
    private var firstInit = true

    private val weakHandler = WeakHandler()
    /**
     * The view that receives the new cover: the front one when it is not fully opaque, otherwise
     * the back one. For example, with front alpha 1 the back view is shown and the front view is
     * hidden.
     */
    private val showImageView: ImageView
        get() {
            return if (mCoverImageViewFront.alpha != 1f) {
                mCoverImageViewFront
            } else {
                mCoverImageViewBack
            }
        }

    /**
     * Always the opposite view of showImageView, so the two getters never return the same view for
     * a given alpha.
     */
    private val hideImageView: ImageView
        get() = if (mCoverImageViewFront.alpha != 1f) {
            mCoverImageViewBack
        } else {
            mCoverImageViewFront
        }

    override fun onAlbumLoaded() {
        Logger.d("url: ${album.coverImageUrl} mTaskID: $taskId mSubtaskID: $subtaskId")

        if (firstInit) {
            firstInit = false
            HJImageLoaderHammer.displayImage(coverUri(),
                mCoverImageViewFront,
                HJImageLoaderOption.defaultOption(),
                null
            )
        } else {
            val showImage: ImageView = showImageView
            val hideImage: ImageView = hideImageView

            Logger.d("showImageView: $showImage hideImageView: $hideImage")

            // Without the armed flag, the cover is swapped into the view to show with no
            // animation.
            if (!needUpdateImageUseAnim) {
                HJImageLoaderHammer.displayImage(coverUri(),
                    showImage,
                    HJImageLoaderOption.defaultOption(),
                    null
                )
            } else {
                // Cleared before the asynchronous load starts, so each reset yields at most one
                // cross-fade.
                needUpdateImageUseAnim = false
                HJImageLoaderHammer.loadImage(context!!,
                    coverUri(),
                    object : HJImageLoaderListener {
                        override fun onLoadingComplete(
                            imageUri: String?,
                            view: View?,
                            loadedImage: Bitmap?,
                            loadedFrom: HJImageLoadedFrom?
                        ) {
                            Logger.d("onLoadingComplete$imageUri")

                            // The load completes asynchronously, so views are left untouched once
                            // the activity is gone or finishing.
                            if (activity == null || activity?.isFinishing == true) {
                                return
                            }
                            // The new bitmap goes into the view being shown, while the other view
                            // fades out and then takes the same bitmap, so both layers hold the
                            // new cover afterwards.
                            showImage.setImageBitmap(loadedImage)
                            val animatorSet: AnimatorSet = AnimationHelper.hideAnimation(hideImage)
                            animatorSet.addListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    super.onAnimationEnd(animation)
                                    weakHandler.post {
                                        hideImage.setImageBitmap(loadedImage)
                                    }
                                }
                            })
                            animatorSet.start()
                            AnimationHelper.showAnimation(showImage).start()
                        }

                        override fun onLoadingFailed(
                            imageUri: String?,
                            view: View?,
                            error: HJImageLoaderError?
                        ) {
                            // Failures are only logged; both views keep their previous images.
                            Logger.d("onLoadingFailed$imageUri")
                        }
                    })
            }
        }
    }

    override fun reset() {
        super.reset()
        subtaskId = null
        taskId = null
        // Makes the next onAlbumLoaded() cross-fade to the new cover.
        needUpdateImageUseAnim = true
        album = null
        loadingView.setStatus(LoadingStatus.STATUS_LOADING)
    }

    override fun setListenDataData(dataProvider: HSListenDataProvider) {
        // Only a ListenDataProvider carries ids; with any other provider they stay as reset left
        // them, and coverUri passes them to ImageUriConverter unchanged.
        if (dataProvider is ListenDataProvider) {
            subtaskId = dataProvider.sutaskId
            taskId = dataProvider.taskId
        }
        super.setListenDataData(dataProvider)
    }

    /**
     * The cover's uri to load: the downloaded copy when ImageUriConverter finds one, else the web
     * address.
     */
    private fun coverUri(): String? {
        val result = ImageUriConverter(taskId, subtaskId).convert(album.coverImageUrl)
        return if (result.type == IHSImageUriConvert.URIType.FILE) "file://" + result.uri else result.uri
    }
}
