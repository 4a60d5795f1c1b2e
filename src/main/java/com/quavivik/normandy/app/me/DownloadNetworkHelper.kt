/*
 * Decides whether a download may start on the current connection, backed by one boolean preference
 * that lets cellular downloads go ahead. checkDownloadMobileNetworkOptionEnable is the entry point
 * with UI. It answers at once when the download is allowed or the connection is not cellular.
 * Otherwise it posts a warning dialog to the main thread, and accepting it saves the preference as
 * true so later checks pass without asking.
 */
package com.quavivik.normandy.app.me

import android.os.Handler
import android.os.Looper
import android.view.View
import com.quavivik.common.concurrent.TaskExecutor
import com.quavivik.common.util.NetworkUtils
import com.quavivik.framework.app.AppEnvironment
import com.quavivik.hsinterface.storage.PreferenceStore
import com.quavivik.hsview.dialog.CommonAlertDialog
import com.quavivik.normandy.QuavivikApplication
import com.quavivik.normandy.R

object DownloadNetworkHelper {
    /**
     * Key shared by the getter and setter; a missing value reads as false, so cellular downloading
     * stays off until the user turns it on.
     */
    private val keyDownloadCellularEnable: String = "key_download_cellular_enable"

    /**
     * Bound to the main looper so the dialog can be built from whatever thread calls the check.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun isDownloadMobileNetworkOptionEnable(): Boolean =
            PreferenceStore.getBoolean(keyDownloadCellularEnable, false)

    @JvmStatic
    fun changeDownloadMobileNetworkOption(enable: Boolean) {
        PreferenceStore.putBoolean(keyDownloadCellularEnable, enable)
    }

    /**
     * 只有在无线网络下或启用蜂窝网络下载时，才允许下载
     */
    @JvmStatic
    fun isDownloadNetworkOptionAllow(): Boolean {
        val networkType = NetworkUtils.getNetworkType(AppEnvironment.getInstance().context)
        // Network type 10 from NetworkUtils passes whatever the preference says; any other type
        // passes only if the cellular option is on.
        return networkType == 10 || isDownloadMobileNetworkOptionEnable()
    }

    @JvmStatic
    fun isCanDownload() = isDownloadNetworkOptionAllow()

    @JvmStatic
    fun checkDownloadMobileNetworkOptionEnable(callback: (usable: Boolean) -> Unit) {
        // The callback runs on the caller's thread in the first two branches but on a TaskExecutor
        // thread in the dialog branch, so callers cannot assume one thread.
        if (isCanDownload()) {
            callback.invoke(true)
        } else if (!NetworkUtils.isMobileNetwork(AppEnvironment.getInstance().context)) {
            //不是蜂窝网络，直接返回true
            callback.invoke(true)
        } else {
            // 显示蜂窝网络警告对话框加入到MainHandler中
            mainHandler.post(object : Runnable {
                override fun run() {
                    val activity = QuavivikApplication.getInstance().topActivity
                    // With no foreground activity the dialog cannot be shown, so the request is
                    // declined.
                    if (activity == null) {
                        TaskExecutor.execute(object : Runnable {
                            override fun run() {
                                callback.invoke(false)
                            }
                        })
                        return
                    }
                    val dialog = CommonAlertDialog(activity)
                    dialog.setTitle(R.string.download_not_wifi_remind)
                    dialog.setLeftButton(R.string.cancel, object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            dialog.dismiss()
                            TaskExecutor.execute(object : Runnable {
                                override fun run() {
                                    callback.invoke(false)
                                }
                            })
                        }
                    })
                    dialog.setRightButton(R.string.play_list_open, object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Saving true here means later calls return at the first branch
                            // without showing the dialog again.
                            changeDownloadMobileNetworkOption(true)
                            dialog.dismiss()
                            TaskExecutor.execute(object : Runnable {
                                override fun run() {
                                    callback.invoke(true)
                                }
                            })
                        }
                    })
                    dialog.show()
                }
            })
        }
    }
}
