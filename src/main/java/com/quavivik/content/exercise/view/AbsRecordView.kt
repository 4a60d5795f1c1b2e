/*
 * Records a spoken answer through the shared HSOralEvalHammer engine and turns the engine's
 * callbacks into a status, a right-or-wrong verdict and UI hooks for subclasses. toggleRecord
 * drives startRecord and stopRecord, which move mAudioStatus through RECORDING and WAIT_RESPONSE.
 * onResult, onError and onCancel close the cycle, and they act only when their audioId equals
 * audioPath. While RECORDING, a main-looper task redraws the sound wave every recordWaveInterval
 * ms from the last volume. The view registers with the engine on attach and unregisters on detach,
 * cancelling a recording in progress, and audioSample must be set before any start.
 */
package com.quavivik.content.exercise.view

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.LinearLayout
import com.quavivik.content.exercise.R
import com.quavivik.hjaudioplayer.PlayControl
import com.quavivik.hsibusiness.oraleval.IHSOralAppraisalListener
import com.quavivik.hsibusiness.oraleval.HSOralEvalHammer
import com.quavivik.hsibusiness.oraleval.model.OralError
import com.quavivik.hsibusiness.oraleval.model.RecognizeSentence
import com.quavivik.hsutils.KCommonUtils
import com.quavivik.hsutils.CollectionUtils
import com.quavivik.hsutils.showToast
import java.io.File

abstract class AbsRecordView : LinearLayout, IHSOralAppraisalListener {

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Registered in onAttachedToWindow and removed in onDetachedFromWindow; the
        // engine's callbacks are shared, so each handler below compares audioId with audioPath.
    }

    /**
     * A recording can start only from INIT, RESPONSE_COMPLETE or EXCEPTION. RECORDING keeps the
     * wave loop alive, and WAIT_RESPONSE is the only status that finishWaitResponse turns into
     * RESPONSE_COMPLETE.
     */
    var mAudioStatus = AudioStatus.INIT

    private var recordDir: String? = RecordAudioHelper.getRecordAudioPath()

    /**
     * 当前的语音文件路径
     */
    var audioPath: String? = null
        /**
         * Only startRecord assigns it, and every engine callback compares its audioId with it, so
         * callbacks carrying another audioId are ignored.
         */
        private set

    /**
     * 当前语音文件样本
     */
    var audioSample: String? = null

    /******************************* 声音波动相关变量 begin **********************************/

    private var mWaveHandler: Handler? = Handler(Looper.getMainLooper())

    /**
     * Holds the last value from onVolume; the wave task keeps redrawing it between callbacks.
     */
    private var volume: Int = 0

    /**
     * Reposts itself every recordWaveInterval ms and stops on the first run after mAudioStatus
     * leaves RECORDING, so stopping needs no explicit removal; onDetachedFromWindow removes any
     * pending post.
     */
    private var mWaveTask: Runnable? = object : Runnable {
        override fun run() {
            if (mAudioStatus == AudioStatus.RECORDING) {
                refreshSoundWave()
                mWaveTask?.let { mWaveHandler?.postDelayed(it, recordWaveInterval) }
            }
        }
    }

    /******************************* 声音波动相关变量 end **********************************/

    /**********************************文件相关方法 begin************************************/

    private fun generateAudioPath(): String {
        // Once audioPath is set it is returned as is, so later recordings in this view reuse the
        // first generated path; only the first call builds recordDir/<millis>_<audioName>.
        var audioPath = this.audioPath
        if (audioPath == null) {
            audioPath = "${System.currentTimeMillis()}_$audioName"
            audioPath = "$recordDir${File.separator}$audioPath"
        }
        return audioPath
    }

    private fun checkFile() {
        // recordDir must not be null here, or the !! throws; startRecord calls this before its try
        // block, so that exception reaches startRecord's caller.
        val file = File(recordDir!!)
        if (!file.exists()) {
            file.mkdirs()
        }
    }

    /**********************************文件相关方法 end************************************/

    private val scoreRightLine: Float = 6f

    private fun refreshSoundWave() {
        // Maps the volume linearly: 12 gives 0.0, 37 gives 0.5, 62 gives 1.0, and anything below
        // 12 gives a negative value. The subtraction is integer and the division is floating
        // point.
        updateSoundWave((volume - 12) / 50.0)
    }

    override fun onVolume(audioId: String?, volume: Int) {
        // Redraws at once, in addition to the periodic redraw.
        if (audioId != null && audioPath == audioId) {
            this.volume = volume
            refreshSoundWave()
        }
    }

    override fun onResult(audioId: String?, recognizeSentence: RecognizeSentence) {
        if (audioPath != null && audioPath == audioId) {
            // Set whatever the previous status was, so a result also ends WAIT_RESPONSE.
            mAudioStatus = AudioStatus.RESPONSE_COMPLETE
            uploadRecordSucceed(recognizeSentence.score, judgeAnswer(recognizeSentence), recognizeSentence)
        }
    }

    private fun judgeAnswer(sentence: RecognizeSentence?): Boolean {
        var isCorrect = false
        if (sentence != null) {
            if (!CollectionUtils.isEmpty(sentence.recognizeWords)) {
                var rightCount = 0
                var wordCount = 0

                // Words of type 4 are left out of both counts. A word counts as right when its
                // score is at least scoreRightLine (6).
                for (item in sentence.recognizeWords.filter { it.type != 4 }) {
                    if (item.score >= scoreRightLine)
                        rightCount++

                    wordCount++
                }
                // Example: with 5 counted words, 4 of them right gives 0.8, which is correct,
                // while 3 right gives 0.6, which is not. The wordCount > 0 check makes a list of
                // only type-4 words return false instead of dividing by zero.
                if (wordCount > 0 && rightCount * 1.0 / wordCount >= 0.8) {
                    // 正确数 除以 总数 大于等于 0.8 算做正确
                    isCorrect = true
                }

            }
        }

        return isCorrect
    }


    /**
     * Defaults to a no-op. uploadRecordSucceed calls it with the current audioPath before the
     * subclass hook.
     */
    var onUploadAudioFinishedCallback: (audioPath: String?, score: Float, isAnswerRight: Boolean, result: RecognizeSentence?) -> Unit = { _, _, _, _ -> }


    fun uploadRecordSucceed(score: Float, isAnswerRight: Boolean, recognizeSentence: RecognizeSentence?) {
        onUploadAudioFinishedCallback(audioPath, score, isAnswerRight, recognizeSentence)
        onUploadRecordSucceed(score, isAnswerRight, recognizeSentence)
    }

    /**
     * 上传录音成功之后的回调，用于修改UI
     * <br></br>要修改结果显示在这里修改
     */
    abstract fun onUploadRecordSucceed(score: Float, isAnswerRight: Boolean, recognizeSentence: RecognizeSentence?)

    override fun onError(audioId: String?, error: OralError) {
        if (audioPath != null && audioPath == audioId) {
            // cancelRecord(false) resets the UI without asking the engine to cancel.
            // finishWaitResponse then sets RESPONSE_COMPLETE if the error came while waiting and
            // EXCEPTION otherwise, and either status allows a new start.
            cancelRecord(false)
            finishWaitResponse()
            when (error) {
                OralError.Network -> {
                    showToast(R.string.exercise_spoken_audio_upload_error)
                }
                OralError.Device -> {
                    showToast(R.string.exercise_spoken_error_device)

                }
                OralError.Unknown_word -> {
                    showToast(R.string.exercise_spoken_error_unknow_words)
                }
                OralError.Server -> {
                    showToast(R.string.exercise_spoken_error_server)
                }
                OralError.Status_Error -> {
                    showToast(R.string.exercise_spoken_error_frequently)
                }
                else -> {
                    showToast(R.string.exercise_spoken_error_others)
                }
            }
        }
    }

    override fun onCancel(audioId: String?) {
        if (audioPath != null && audioPath == audioId) {
            // The status is settled before the subclass resets its UI.
            finishWaitResponse()
            onResetRecord()
        }
    }

    fun finishWaitResponse() {
        // Example: a call during RECORDING, as from onDetachedFromWindow, or during
        // RESPONSE_COMPLETE yields EXCEPTION, from which toggleRecord can start again.
        if (mAudioStatus == AudioStatus.WAIT_RESPONSE) {
            mAudioStatus = AudioStatus.RESPONSE_COMPLETE // 上传录音成功和失败都给一个执行结束
        } else {
            // 总有一些特殊状态 不是 WAIT_RESPONSE 就是 啥回调也没有，说明出现异常了
            mAudioStatus = AudioStatus.EXCEPTION
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Pairs with unRegisterListener in onDetachedFromWindow, so this view is registered
        // exactly while it is attached.
        HSOralEvalHammer.instance.registerListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A recording in progress is cancelled with the engine, and its status becomes EXCEPTION;
        // a WAIT_RESPONSE status is left unchanged.
        if (mAudioStatus == AudioStatus.RECORDING) {
            cancelRecord(true)
            finishWaitResponse()
        }
        mWaveTask?.let { mWaveHandler?.removeCallbacks(it) }
        HSOralEvalHammer.instance.unRegisterListener(this)
    }

    /*****************************************下面是开始、停止、重置、取消录音相关方法 begin *********************************************/
    /**
     * 根据当前状态开始或结束录音，录音时长太短则取消录音
     */
    fun toggleRecord() {
        KCommonUtils.disableRepeatClick(this, 1000)
        // In WAIT_RESPONSE a tap does nothing until a callback arrives.
        if (mAudioStatus == AudioStatus.INIT || mAudioStatus == AudioStatus.RESPONSE_COMPLETE || mAudioStatus == AudioStatus.EXCEPTION) {
            startRecord()
            // startTime is set only after startRecord returns. If startRecord throws because
            // audioSample is empty, startTime keeps its old value.
            startTime = System.currentTimeMillis()
        } else if (mAudioStatus == AudioStatus.RECORDING) {
            // A recording shorter than recordTooShortTime (500 ms) is cancelled with the engine
            // instead of being scored.
            if (System.currentTimeMillis() - startTime < recordTooShortTime) { //录音时长太短不发送
                cancelRecord(true)
                showToast(R.string.exercise_spoken_audio_time_too_short)
            } else {
                stopRecord()
            }
        }
    }

    /**
     * 取消录音
     */
    fun cancelRecord(cancel: Boolean) {
        if (cancel) {
            // true also asks the engine to drop the current scoring; onError and the catch in
            // startRecord pass false.
            HSOralEvalHammer.instance.cancelScore()
        }

        onResetRecord()
    }

    /**
     * 开始录音
     */
    fun startRecord() {
        if (TextUtils.isEmpty(audioSample)) {
            // Thrown before the try block, so it is not caught below and the status stays
            // unchanged.
            throw RuntimeException("must set audioSample before startRecord")
        }
        if (mAudioStatus == AudioStatus.INIT || mAudioStatus == AudioStatus.RESPONSE_COMPLETE || mAudioStatus == AudioStatus.EXCEPTION) {
            // 如果音频正在播放就停掉
            PlayControl.getInstance().stop()
            checkFile()
            try {
                audioPath = generateAudioPath()

                // Must be RECORDING before the wave task is posted, because each run of that task
                // checks this status.
                mAudioStatus = AudioStatus.RECORDING

                mWaveTask?.let { mWaveHandler?.postDelayed(it, recordWaveInterval) }
                onStartRecord()

                // The cast fails for a non-Activity context. That exception, like any from
                // startScore, is caught below after onStartRecord has already run, so the subclass
                // then gets onResetRecord through cancelRecord(false).
                HSOralEvalHammer.instance.startScore(this@AbsRecordView.context as Activity, audioPath ?: "",
                        audioSample ?: "")
            } catch (e: Exception) {
                // EXCEPTION also ends the already posted wave task on its next run.
                mAudioStatus = AudioStatus.EXCEPTION // 任何时间只要抛异常就是异常
                cancelRecord(false)
                e.printStackTrace()
            }
        }
    }

    /**
     * 结束录音
     */
    fun stopRecord() {
        if (mAudioStatus == AudioStatus.RECORDING) {
            // The onCancelRecord hook runs on every normal stop, before the engine stops;
            // cancelRecord never calls it.
            onCancelRecord()
            HSOralEvalHammer.instance.stopScore()

            // Leaving RECORDING ends the wave loop. The outcome then arrives through onResult,
            // onError or onCancel.
            mAudioStatus = AudioStatus.WAIT_RESPONSE
            onStopRecord()
        }
    }

    fun resetRecord() {
    }
    /*****************************************录音相关方法 end *********************************************/


    /*****************************************录音状态 begin *********************************************/
    enum class AudioStatus {
        // 初始、录音中、等待录音结果、录音上传成功、异常
        INIT, RECORDING, WAIT_RESPONSE, RESPONSE_COMPLETE, EXCEPTION
    }
    /*****************************************录音状态 end *********************************************/

    /*****************************************最短录音时长 begin *********************************************/
    /**
     *  开始录音的时间
     */
    private var startTime: Long = 0

    /**
     * 录音跟最短录音时间
     */
    private val recordTooShortTime: Long = 500

    /**
     * 录音状态改变采样间隔
     */
    private val recordWaveInterval: Long = 100

    /*****************************************最短录音时长 end *********************************************/

    private val audioName: String = "normandy_sound_record.mp3"

    /**
     * Called after the status becomes RECORDING and before the engine starts.
     */
    abstract fun onStartRecord()

    abstract fun onStopRecord()

    /**
     * Called by cancelRecord and onCancel, so it also runs after a failed start, an engine error
     * or a too-short recording.
     */
    abstract fun onResetRecord()

    abstract fun onCancelRecord()

    /**********************************************对外接口 begin****************************************/

    /**
     * 设置句子自动评分
     */
    fun setAudioSampleValue(sample: String?) {
        // startRecord requires a non-empty value and passes it to startScore.
        this.audioSample = sample
    }

    /**********************************************对外接口 end****************************************/

    /**********************************************抽象接口 begin****************************************/

    /**
     * 更新声音波动
     *
     * @param percent 波动值
     */
    abstract fun updateSoundWave(percent: Double)

    /**********************************************抽象接口 end****************************************/
}
