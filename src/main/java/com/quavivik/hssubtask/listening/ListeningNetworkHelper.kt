/*
 * Decides whether a listening audio item may play on the current network and asks the user when it
 * may not. checkMobileNetworkOptionEnable calls isAudioCanPlay, which checks three things in
 * order: the network rule, the player cache, and then a completed download on disk. If none of
 * these pass, showAlter reports the result through the callback, either at once or when a dialog
 * button is pressed. All methods share one state, the boolean preference
 * "key_listening_cellular_enable". The dialog's right button sets that preference, so later checks
 * pass at the first step.
 */
package com.quavivik.hssubtask.listening

import android.text.TextUtils
import android.view.View
import com.quavivik.common.util.NetworkUtils
import com.quavivik.common.util.ToastUtils
import com.quavivik.framework.app.AppEnvironment
import com.quavivik.hjaudioplayer.service.AudioItemModel
import com.quavivik.hjaudioplayer.util.CacheFiles
import com.quavivik.hsbase.HSBaseApplication
import com.quavivik.hsinterface.download.HSDownloadHammer
import com.quavivik.hsinterface.storage.PreferenceStore
import com.quavivik.hsview.dialog.CommonAlertDialog
import com.quavivik.hssubtask.R
import java.io.File

class ListeningNetworkHelper {

    companion object {

        /**
         * 是否允许非 Wifi 网络下播放
         */
        fun isMobileNetworkOptionEnable(): Boolean = PreferenceStore.getBoolean("key_listening_cellular_enable", false)

        /**
         * 重新设置播放列表移动网络选项
         */
        fun changeMobileNetworkOption(enable: Boolean) {
            // Uses the same key that isMobileNetworkOptionEnable reads, and that read returns
            // false while the key is unset.
            PreferenceStore.putBoolean("key_listening_cellular_enable", enable)
        }

        /**
         * 听说听力素材在当前网络下是否可以播放
         * 判断网络状况
         */
        fun isListeningNetworkOptionAllow() = (NetworkUtils.getNetworkType(HSBaseApplication.getInstance().applicationContext) ==
                10 || isMobileNetworkOptionEnable())

        /**
         * 音频是否允许播放
         */
        fun isAudioCanPlay(audioItemModel: AudioItemModel): Boolean {
            // The checks stop at the first one that passes, so a cached or downloaded file only
            // matters when the network rule fails.
            var isCanPlay: Boolean
            if (isListeningNetworkOptionAllow()) {
                isCanPlay = true
            } else if (CacheFiles.isCached(HSBaseApplication.getInstance(), audioItemModel.getLocalPath())) {
                isCanPlay = true
            } else {
                isCanPlay = false
                // Only models whose getIndex() is 3 fall back to a downloaded file; for any other
                // index the result stays false.
                if (audioItemModel.getIndex() == 3) {
                    // The online id field holds the download path here. When it is null or empty,
                    // the path is rebuilt from the converted play item, and the method returns
                    // false if that conversion returns null.
                    var downloadFile: String? = audioItemModel.getOnlineId()
                    if (TextUtils.isEmpty(downloadFile)) {
                        val playItemModel = ListeningAudioPlayItemHelper.convertAudioItemModelToPlayItem(audioItemModel)
                                ?: return false
                        downloadFile = HSDownloadHammer.getDownloadFilePath(playItemModel.task.getID(), playItemModel.getId(),
                                audioItemModel.getLocalPath())
                        // 缓存下载路径，下次直接使用
                        audioItemModel.setOnlineId(downloadFile)
                    }
                    // 判断目录下是否文件完整
                    isCanPlay = fileExists(downloadFile)
                }
            }
            return isCanPlay
        }

        /**
         * 音频是否允许播放
         */
        fun isAudioCanPlay(taskId: String?, subtaskId: String?, audioUrl: String): Boolean {
            var isCanPlay: Boolean
            if (isListeningNetworkOptionAllow()) {
                isCanPlay = true
            } else if (CacheFiles.isCached(HSBaseApplication.getInstance(), audioUrl)) {
                // This overload looks up the cache by the URL, while the model overload uses the
                // model's local path.
                isCanPlay = true
            } else {
                // 判断目录下是否文件完整
                isCanPlay = fileExists(HSDownloadHammer.getDownloadFilePath(taskId, subtaskId, audioUrl))
            }
            return isCanPlay
        }

        private fun fileExists(downloadFile: String?): Boolean {
            var fileExists = false
            if (!TextUtils.isEmpty(downloadFile)) {
                // The !! cannot fail because the isEmpty check above excludes both null and "".
                val file = File(downloadFile!!)
                // A zero-length file counts as missing, so a file that exists but has no content
                // does not allow playback.
                fileExists = file.exists() && file.length() > 0
            }
            return fileExists
        }

        /**
         * 是否继续播放音频
         */
        fun checkMobileNetworkOptionEnable(taskId: String?, subtaskId: String?, audioUrl: String, callback: (continuePlay: Boolean) -> Unit) {
            // When playback is allowed the callback gets true at once and no prompt is shown.
            if (isAudioCanPlay(taskId, subtaskId, audioUrl)) {
                callback(true)
            } else {
                showAlter(callback)
            }
        }

        /**
         * 是否继续播放音频
         */
        fun checkMobileNetworkOptionEnable(audioItemModel: AudioItemModel, callback: (continuePlay: Boolean) -> Unit) {
            if (isAudioCanPlay(audioItemModel)) {
                callback(true)
            } else {
                showAlter(callback)
            }
        }

        private fun showAlter(callback: (continuePlay: Boolean) -> Unit) {
            // With no connection at all there is nothing to allow, so the user sees a toast and
            // gets false without a dialog.
            if (!NetworkUtils.isNetworkAvailable(AppEnvironment.getInstance().context)) {
                ToastUtils.show(AppEnvironment.getInstance().context, R.string.play_list_offline)
                callback(false)
            } else {

                val topActivity = HSBaseApplication.getInstance().topActivity
                // With no activity to host a dialog, playback continues with true and the stored
                // option stays unchanged.
                if (topActivity == null) {
                    callback(true)
                } else {
                    val alertDialog = CommonAlertDialog(topActivity)
                    alertDialog.setTitle(R.string.play_list_not_wifi_remind)
                    // Cancel leaves the preference as it was, so the next check shows this dialog
                    // again.
                    alertDialog.setLeftButton(R.string.cancel, View.OnClickListener {
                        alertDialog.dismiss()
                        callback(false)
                    })
                    alertDialog.setRightButton(R.string.play_list_open, View.OnClickListener {
                        // Storing true makes isListeningNetworkOptionAllow pass for every later
                        // check until changeMobileNetworkOption(false) is called.
                        changeMobileNetworkOption(true)
                        alertDialog.dismiss()
                        callback(true)
                    })
                    alertDialog.show()
                }
            }
        }
    }

}
