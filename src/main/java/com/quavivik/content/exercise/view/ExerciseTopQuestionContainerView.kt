/*
 * Shows a question's stem: HTML-rendered text, an optional local audio clip and an optional image
 * that opens a zoom screen when tapped. The text is aligned to the left only when there is neither
 * image nor audio; otherwise it is centered. Child views are found once in init, and each
 * showQuestion call resets every part, so one instance can be reused across questions.
 */
package com.quavivik.content.exercise.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.content.exercise.R
import com.quavivik.content.exercise.model.ExerciseCmsData.QuestionItemsEntity
import com.quavivik.hjaudioplayer.service.AudioItemModel
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer
import com.quavivik.hsmark.htmlspanner.HtmlSpanner
import com.quavivik.hsutils.select
import com.quavivik.hsview.zoom.ZoomImageActivity

class ExerciseTopQuestionContainerView(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    private var questionBodyTitle: TextView? = null
    private var questionBodyImage: ImageView? = null
    private var questionBodyAudio: ExerciseAudioPanel? = null

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        LayoutInflater.from(context).inflate(R.layout.view_exercise_top_question_container, this)
        questionBodyTitle = findViewById<TextView>(R.id.exercise_choice_question_body_text)
        questionBodyImage = findViewById<ImageView>(R.id.exercise_choice_question_body_image)
        questionBodyAudio = findViewById<ExerciseAudioPanel>(R.id.exercise_choice_question_body_audio)
    }

    /**
     * Null data leaves the views as they were.
     */
    fun showQuestion(data: QuestionItemsEntity?) {
        data?.let { data ->
            if (!TextUtils.isEmpty(data.questionBody)) {
                questionBodyTitle?.text = HtmlSpanner().fromHtml(data.questionBody)
            } else {
                // Cleared rather than skipped, so text from an earlier question does not remain.
                questionBodyTitle?.text = ""
            }
            //控制文本偏左还是居中显示
            val isAlignLeft = (TextUtils.isEmpty(data.imageConetxt)) && (TextUtils.isEmpty(data.audioContext))
            // For example, text with an image but no audio gives isAlignLeft false and so centered
            // text.
            questionBodyTitle?.gravity = isAlignLeft.select(Gravity.CENTER_VERTICAL or Gravity.LEFT, Gravity.CENTER)

            if (!TextUtils.isEmpty(data.audioContext)) {
                // The clip is played from a local path, with isOnline false and isEnabled false.
                val model = AudioItemModel()
                model.isOnline = false
                model.localPath = data.audioContext
                model.isEnabled = false
                questionBodyAudio?.bindItem(model)
                questionBodyAudio?.visibility = View.VISIBLE
            } else {
                questionBodyAudio?.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(data.imageConetxt)) {
                questionBodyImage?.visibility = View.VISIBLE
                HJImageLoaderHammer.displayImage(data.imageConetxt, questionBodyImage)
                // Replaced on each call; the listener reads imageConetxt from the data captured at
                // this call.
                questionBodyImage?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        ZoomImageActivity.start(questionBodyImage?.context, data.imageConetxt, false)
                    }
                })
            } else {
                // The click listener from an earlier question stays set, but a GONE view gets no
                // taps.
                questionBodyImage?.visibility = View.GONE
            }
        }
    }
}
