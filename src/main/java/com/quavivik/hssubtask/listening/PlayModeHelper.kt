/*
 * Toggles and shows the listening play mode kept in preferences under "key_listening_play_mode".
 * The mode alternates between 2 and 3. switchPlayMode stores the next mode, hands it to
 * PlayerController, shows a toast and commits a tracking event. showPlayModeIntoView only redraws
 * the icon. The icon is picked from a (mode, ImageFrom) pair, and the tracking key depends on both
 * values.
 */
package com.quavivik.hssubtask.listening

import android.widget.ImageView
import com.quavivik.content.listening.helper.PlayerController
import com.quavivik.hsinterface.storage.PreferenceStore
import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hssubtask.R
import com.quavivik.hsutils.showToast

/**
 * 课外精听.播放模式
 *
 * Project : HSSubTask
 */

class PlayModeHelper {

    enum class ImageFrom {
        // 在播放列表中
        PLAY_LIST,

        // 在课外精听详情页的下方
        EXTENSIVE_BOTTOM_DETAIL
    }

    companion object {

        fun getLastPlayMode(): Int {
            // Returns 3 when nothing has been stored yet.
            return PreferenceStore.getInt("key_listening_play_mode", 3)
        }


        fun switchPlayMode(imageView: ImageView, imageFrom: ImageFrom) {
            // A stored 3, or any unexpected value, goes to 2. E.g. stored 3 gives 2 with the
            // list-loop text, stored 2 gives 3 with the single-loop text, and stored 7 gives 2
            // with an empty toast.
            var nextMode = 2
            var showText = ""
            when (getLastPlayMode()) {
                2 -> {
                    nextMode = 3
                    showText = imageView.context.resources.getString(R.string.play_list_mode_single_loop)
                }
                3 -> {
                    showText = imageView.context.resources.getString(R.string.play_list_mode_list_loop)
                }
            }
            imageView.setImageResource(getPlayModeImageRes(Pair(nextMode, imageFrom)))
            PreferenceStore.putInt("key_listening_play_mode", nextMode)
            // The player receives the new mode number.
            PlayerController.getInstance().setCurrentIndex(nextMode)
            showToast(showText)
            // The event key comes from the new mode, not the old one, and from where the icon
            // sits.
            EventTracker.getInstance().start(imageView.context, getBIKey(Pair(nextMode, imageFrom))).commitEvent()
        }

        fun showPlayModeIntoView(imageView: ImageView, imageFrom: ImageFrom) {
            imageView.setImageResource(getPlayModeImageRes(Pair(getLastPlayMode(), imageFrom)))
        }

        private fun getPlayModeImageRes(modeAndImageFrom: Pair<Int, ImageFrom>): Int {

            // Pair is a data class, so each branch matches by equality. The icon depends only on
            // the mode, and any other mode falls back to the mode-2 icon.
            when (modeAndImageFrom) {
                Pair(2, ImageFrom.PLAY_LIST) -> {
                    return R.drawable.extensive_listen_list_repeat_mode_loop
                }
                Pair(2, ImageFrom.EXTENSIVE_BOTTOM_DETAIL) -> {
                    return R.drawable.extensive_listen_list_repeat_mode_loop
                }
                Pair(3, ImageFrom.PLAY_LIST) -> {
                    return R.drawable.extensive_listen_list_repeat_mode
                }
                Pair(3, ImageFrom.EXTENSIVE_BOTTOM_DETAIL) -> {
                    return R.drawable.extensive_listen_list_repeat_mode
                }
                else -> {
                    return R.drawable.extensive_listen_list_repeat_mode_loop
                }
            }
        }


        private fun getBIKey(modeAndImageFrom: Pair<Int, ImageFrom>): String {
            // Unlike the icon, the key differs by location as well. An unknown mode falls back to
            // the bottom-detail mode-3 key.
            when (modeAndImageFrom) {
                Pair(2, ImageFrom.PLAY_LIST) -> {
                    return ListeningBIKeys.playListRepeatLoopKey()
                }
                Pair(2, ImageFrom.EXTENSIVE_BOTTOM_DETAIL) -> {
                    return ListeningBIKeys.bottomDetailRepeatLoopKey()
                }

                Pair(3, ImageFrom.PLAY_LIST) -> {
                    return ListeningBIKeys.playListRepeatKey()
                }
                Pair(3, ImageFrom.EXTENSIVE_BOTTOM_DETAIL) -> {
                    return ListeningBIKeys.bottomDetailRepeatKey()
                }
                else -> {
                    return ListeningBIKeys.bottomDetailRepeatKey()
                }
            }

        }
    }


}
