/*
 * Wraps the third-party oral evaluation SDK behind IHSOralEval and turns its callbacks into
 * listener notifications. startScore checks the state and the network, deletes any old audio file,
 * may initialise the offline engine, and then starts the SDK with this object as its callback. The
 * SDK streams recorded bytes to onAudioData and volume levels to onVolume, and ends the session
 * through onStop or onError. Results and errors go out through notifyAllListener, and
 * onActionNotified maps those action codes to listener methods, each tagged with audioId. status
 * moves from Idle to Scoring, sometimes to Canceling, and back to Idle, where finishScoring closes
 * the audio stream and drops the SDK and activity references.
 */
package com.quavivik.hsoralevalsdk

import android.app.Activity
import android.util.Log
import android.widget.Toast
import com.quavivik.common.util.FileUtil
import com.quavivik.common.util.Logger
import com.quavivik.common.util.NetworkUtils
import com.quavivik.framework.app.AppEnvironment
import com.quavivik.hsibusiness.oraleval.IHSOralEval
import com.quavivik.hsibusiness.oraleval.IHSOralAppraisalListener
import com.quavivik.hsibusiness.oraleval.model.OralError
import com.quavivik.hsibusiness.oraleval.model.OralStatus
import com.quavivik.hsibusiness.oraleval.model.RecognizeResult
import com.quavivik.hsibusiness.oraleval.model.RecognizeSentence
import com.quavivik.hsinterface.base.AbsListenerManager
import com.quavivik.hsinterface.json.JSONHammer
import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK
import com.altemex.edu.oraleval.sdk.sep15.OralEvalSDKFactory
import com.altemex.edu.oraleval.sdk.sep15.SDKError
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 * 口语评测模块
 */

class OralEvalImpl : AbsListenerManager<IHSOralAppraisalListener, Any, Any>(),
        IHSOralEval, IOralEvalSDK.ICallback {

    private val tag = "HSOralEvalImpl"
    private val actionOnResult = 1
    private val actionOnVolume = 2
    private val actionOnCancel = 3
    /**
     * Action code 0 is kept apart from the codes 1 to 3, and onActionNotified routes it to
     * listener.onError.
     */
    private var errorAction = 0

    private var activity: Activity? = null
    private var oralEvalSdk: IOralEvalSDK? = null
    /**
     * Idle before a start, Scoring while the SDK runs, and Canceling after cancelScore until the
     * SDK's onStop or onError calls finishScoring.
     */
    private var status: OralStatus = OralStatus.Idle
    private var audioFileOut: FileOutputStream? = null
    private var audioPath: String? = null
    /**
     * audioId is set before the network check, so even a network error reaches listeners tagged
     * with the requested path.
     */
    private var audioId: String? = null

    /**
     * When true, startScore first initialises the offline engine; a failed init only shows a toast
     * and scoring still starts.
     */
    internal var offlineEnabled: Boolean = false
        private set

    override fun startScore(activity: Activity, audioPath: String, sample: String) {
        Logger.debug("startScore audiopath = $audioPath , sample = $sample")
        // A start while a session is busy does not begin a new one: it cancels the running session
        // and reports Status_Error, so the caller must start again.
        if (status != OralStatus.Idle) {
            cancelScore()
            notifyAllListener(errorAction, OralError.Status_Error)// 状态重复，需要先取消上次评测
            return
        }
        this.audioId = audioPath
        // The network is checked before status changes, so this failure leaves status Idle with
        // nothing held.
        if (!NetworkUtils.isNetworkAvailable(AppEnvironment.getInstance().context)) {
            notifyNetworkError()
            return
        }
        status = OralStatus.Scoring
        this.activity = activity
        this.audioPath = audioPath
        // Deletes any file left at the path before onAudioData writes the new recording there.
        checkAudioFile(audioPath)

        val fileDir = activity.filesDir
        if (!fileDir.exists()) {
            fileDir.mkdirs()
        }

        if (offlineEnabled) {
            Log.i(tag, "start init offline sdk")
            val error = OralEvalSDKFactory.initOfflineSDK(activity.applicationContext, fileDir.absolutePath)
            Log.i(tag, "end init offline sdk")
            if (error != IOralEvalSDK.OfflineSDKError.NOERROR) {
                Toast.makeText(activity, "离线语音库初始化失败！！！", Toast.LENGTH_LONG).show()
            }
        }

        val sdkParams = OralEvalSDKFactory.StartConfig(sample)
        // These flags make the SDK call onAudioData and onVolume.
        sdkParams.setReportAudioData(true)
        sdkParams.setReportVolume(true)
        sdkParams.setConnectTimeout(1000)

        try {
            oralEvalSdk = OralEvalSDKFactory.start(activity.applicationContext, sdkParams, this)
            Logger.info("startScore")
        } catch (ignore: FileNotFoundException) {
            // If start throws, listeners get a Device error and the state goes straight back to
            // Idle.
            notifyAllListener(errorAction, OralError.Device)
            finishScoring()
        }
    }

    override fun stopScore() {
        Logger.debug("stopScore")
        // Only asks the SDK to finish; the state is reset later, when the SDK calls onStop or
        // onError.
        oralEvalSdk?.stop()
    }

    override fun cancelScore() {
        Logger.debug("cancelScore")
        // Only a running session can be cancelled. Listeners get onCancel at once, and the SDK's
        // later onStop or onError then only resets the state.
        if (status == OralStatus.Scoring) {
            stopScore()
            status = OralStatus.Canceling
            notifyCancel()
        }
    }

    override fun onAudioData(oralEvalSDK: IOralEvalSDK?, bytes: ByteArray?, offset: Int, len: Int) {
        try {
            // The stream is opened on the first chunk and kept until releaseResources closes it; a
            // failed write is printed and that chunk is lost.
            if (audioFileOut == null) {
                audioFileOut = FileOutputStream(File(this.audioPath))
            }
            audioFileOut?.write(bytes, offset, len)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun onVolume(oralEvalSDK: IOralEvalSDK?, volume: Int) {
        Logger.debug("volume = " + volume)
        // Once releaseResources has cleared activity, late volume callbacks are dropped.
        activity?.runOnUiThread { -> notifyAllListener(actionOnVolume, volume) }
    }

    override fun onError(oralEvalSDK: IOralEvalSDK?, error: SDKError?, offlineError: IOralEvalSDK.OfflineSDKError?) {
        Logger.debug("onError")
        // Outside Scoring, for example after a cancel, the error is not reported and the session
        // is only reset.
        if (status != OralStatus.Scoring) {
            finishScoring()
        } else {
            activity?.runOnUiThread {
                // Categories with no match, and a null error, are reported as Server.
                val oralError = when (error?.category) {
                    SDKError.Category.Network -> OralError.Network
                    SDKError.Category.Device -> OralError.Device
                    SDKError.Category.Unknown_word -> OralError.Unknown_word
                    SDKError.Category.Server -> OralError.Server
                    else -> OralError.Server
                }
                notifyAllListener(errorAction, oralError)
            }
            finishScoring()
        }
    }

    override fun onStart(oralEvalSDK: IOralEvalSDK?, audioRecorderSessionId: Int) {
        Logger.debug("onStart")
    }

    override fun onStop(oralEvalSDK: IOralEvalSDK?, result: String?, isOffline: Boolean, url: String?, stopType: IOralEvalSDK.EndReason?) {
        Logger.debug("onStop")
        if (status != OralStatus.Scoring) {
            finishScoring()
        } else {
            // A null result ends the session without any listener call.
            result ?: kotlin.run { finishScoring(); return }

            // Cut off anything after the last '}' before parsing the JSON result
            val jsonResult = result.indexOfLast { c -> c == '}' }
                    .takeIf { i -> i > -1 }
                    ?.let { lastValid -> result.substring(0, lastValid + 1) }
                    ?: result
            // For example, with `{"a":1}xy` the last '}' is at index 6, so substring(0, 7) keeps
            // `{"a":1}`; with no '}', the whole string is parsed.
            Logger.debug("score result : $jsonResult")
            val resultEntity = JSONHammer.fromJsonString(jsonResult, RecognizeResult::class.java)
            // Only the first recognised sentence is reported; if parsing fails or the list is
            // empty, listeners get a Server error.
            val sentence = resultEntity?.recognizeSentences?.firstOrNull()
            activity?.runOnUiThread({
                if (sentence != null) notifyAllListener(actionOnResult, sentence)
                else notifyAllListener(errorAction, OralError.Server)
            })
            finishScoring()
        }
    }

    /**
     * The casts rely on the types passed by each notify call. A null param1 skips the result,
     * error and volume cases, while cancel needs no parameter.
     */
    override fun onActionNotified(listener: IHSOralAppraisalListener, action: Int, param1: Any?, param2: Any?, vararg parameters: Any) {
        when {
            action == actionOnResult -> {
                param1?.let {
                    listener.onResult(audioId, it as RecognizeSentence)
                    Logger.info("notifyAction ACTION_TYPE_ON_RESULT")
                }
            }
            action == errorAction -> {
                param1?.let {
                    listener.onError(audioId, it as OralError)
                    Logger.info("notifyAction ACTION_TYPE_ON_ERROR")
                }
            }
            action == actionOnVolume -> {
                param1?.let { listener.onVolume(audioId, it as Int) }
            }
            action == actionOnCancel -> listener.onCancel(audioId)
            else -> { }
        }
    }

    /**
     * audioPath and audioId are kept, so notifications already posted still carry the request id.
     */
    private fun releaseResources() {
        if (audioFileOut != null) {
            try {
                audioFileOut?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            audioFileOut = null
        }
        oralEvalSdk = null
        activity = null
    }

    private fun finishScoring() {
        // status becomes Idle before the references are cleared, so a new startScore is accepted
        // right after.
        status = OralStatus.Idle
        releaseResources()
    }

    private fun checkAudioFile(audioPath: String) {
        // Deletion is skipped when no file exists at the path.
        val soundFile = File(audioPath)
        if (soundFile.exists()) {
            FileUtil.deleteFile(audioPath)
        }
    }

    private fun notifyNetworkError() {
        notifyAllListener(errorAction, OralError.Network)
    }

    private fun notifyCancel() {
        notifyAllListener(actionOnCancel)
    }
}
