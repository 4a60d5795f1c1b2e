/*
 * Builds a spoken question's recorder in code: a record layout (the sentence, a record button and
 * a loudness bar) and a score layout (the rounded score and the expected answer), stacked so that
 * only one shows at a time. Taps go to toggleRecord, inherited from AbsRecordView. This class
 * overrides that class's hooks to switch the button icon and loudness bar on start, stop, reset
 * and cancel, and to show the score when an upload succeeds.
 */
package com.quavivik.content.exercise.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.quavivik.content.exercise.R
import com.quavivik.hsibusiness.oraleval.model.RecognizeSentence

/**
 * The spoken question's recorder: the sentence to say and a record button (tap to start, tap to
 * stop and score), the loudness while recording, then the score.
 */
open class ExerciseRecordAudioView(context: Context, attrs: AttributeSet) : AbsRecordView(context, attrs) {

    /** Holds the sentence and the record button; hidden while the score shows. */
    val recordLayout: LinearLayout = LinearLayout(context)

    /** Holds the score and the expected answer. */
    val scoreLayout: LinearLayout = LinearLayout(context)

    val recordButton: ImageView = ImageView(context)

    private val recognizeTextView = TextView(context)
    private val volumeBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
    private val scoreTextView = TextView(context)
    private val answerTextView = TextView(context)

    init {
        orientation = VERTICAL
        recordLayout.orientation = VERTICAL
        recordLayout.gravity = Gravity.CENTER_HORIZONTAL
        scoreLayout.orientation = VERTICAL
        scoreLayout.gravity = Gravity.CENTER_HORIZONTAL
        recordButton.setImageResource(R.drawable.exercise_icon_sound_play)
        recordButton.contentDescription = resources.getString(R.string.exercise_choice_card_bottom_upload)
        recordButton.setOnClickListener { toggleRecord() }
        // The bar runs from 0 to 100, so updateSoundWave maps a 0.0 to 1.0 fraction straight onto
        // it.
        volumeBar.max = 100
        volumeBar.visibility = View.INVISIBLE
        scoreTextView.textSize = 24f
        recordLayout.addView(recognizeTextView)
        recordLayout.addView(recordButton)
        recordLayout.addView(volumeBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        scoreLayout.addView(scoreTextView)
        scoreLayout.addView(answerTextView)
        // Both layouts sit in one FrameLayout, so showScoreLayout swaps them in the same place.
        val frame = FrameLayout(context)
        frame.addView(recordLayout)
        frame.addView(scoreLayout)
        addView(frame)
        showScoreLayout(false)
    }

    /**
     * Told of each scored recording: its file, score, whether it passed, and what was heard.
     */
    fun setOnRecognizeListener(listener: (String?, Float, Boolean, RecognizeSentence?) -> Unit) {
        // Stored in the field inherited from AbsRecordView. The arguments are the recording's file
        // path, its score, its pass flag and the recognized sentence.
        onUploadAudioFinishedCallback = listener
    }

    fun setAnswerText(text: String?) {
        answerTextView.text = text ?: ""
    }

    /**
     * The sentence to say; it is also what the recording is scored against.
     */
    fun setRecognizeText(text: String?) {
        recognizeTextView.text = text ?: ""
        setAudioSampleValue(text)
    }

    fun showScoreLayout(show: Boolean) {
        // INVISIBLE rather than GONE, so the hidden layout keeps its space and the frame does not
        // change size when the two are swapped.
        scoreLayout.visibility = if (show) View.VISIBLE else View.INVISIBLE
        recordLayout.visibility = if (show) View.INVISIBLE else View.VISIBLE
    }

    fun showScoreResult(score: Float, passed: Boolean, sentence: RecognizeSentence?) {
        // Math.round on a Float gives an Int: 86.5 shows as 87 and 86.4 as 86.
        scoreTextView.text = Math.round(score).toString()
        scoreTextView.setTextColor(if (passed) resources.getColor(R.color.green) else Color.parseColor("#ED6247"))
        // The sentence line is replaced by what was heard only when the scorer returned text;
        // otherwise the sentence stays.
        if (sentence?.userText != null) {
            recognizeTextView.text = sentence.userText
        }
        showScoreLayout(true)
    }

    fun showRecognizeResult(audioPath: String?, score: Float, passed: Boolean, sentence: RecognizeSentence?) {
        showScoreResult(score, passed, sentence)
        showScoreLayout(true)
    }

    /**
     * After a scored upload: show the score, put back the play icon and hide the loudness bar.
     */
    override fun onUploadRecordSucceed(score: Float, isAnswerRight: Boolean, recognizeSentence: RecognizeSentence?) {
        showScoreResult(score, isAnswerRight, recognizeSentence)
        recordButton.setImageResource(R.drawable.exercise_icon_sound_play)
        volumeBar.visibility = View.INVISIBLE
    }

    override fun onStartRecord() {
        recordButton.setImageResource(R.drawable.exercise_icon_sound_pause)
        // Reset to zero so the last level of an earlier recording is not shown at the start.
        volumeBar.progress = 0
        volumeBar.visibility = View.VISIBLE
    }

    override fun onStopRecord() {
        // The loudness bar stays visible here; only success, reset or cancel hides it.
        recordButton.setImageResource(R.drawable.exercise_upload_succeed)
    }

    override fun onResetRecord() {
        recordButton.setImageResource(R.drawable.exercise_icon_sound_play)
        volumeBar.visibility = View.INVISIBLE
    }

    override fun onCancelRecord() {
        // Only the bar is hidden; the button keeps whatever icon it had.
        volumeBar.visibility = View.INVISIBLE
    }

    override fun updateSoundWave(percent: Double) {
        // Clamped, then truncated: 0.376 gives 37, 1.4 gives 100 and -0.2 gives 0.
        volumeBar.progress = (percent.coerceIn(0.0, 1.0) * 100).toInt()
    }
}
