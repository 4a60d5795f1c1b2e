/*
 * A view for a spoken exercise that inflates its layout and wires two recorders: a primary
 * recorder that answers the question, and a training recorder for retries. setData stores the
 * question, the callback and the mode flags, then renders the reference text and the answer audio.
 * A result from the primary recorder does two things outside result mode: it reports an answer
 * through the callback and saves the recording under the item ID. It then animates to the score
 * layout, and the bottom bar state is set when that animation ends. A training result only
 * refreshes the display and plays a right or wrong sound. The sound pool exists only while the
 * view is attached. mLastWordColor carries over between calls that colour the text.
 */
package com.quavivik.content.exercise.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.quavivik.content.exercise.R
import com.quavivik.content.exercise.helper.AnswerHelper
import com.quavivik.content.exercise.model.ExerciseCmsData.QuestionItemsEntity
import com.quavivik.hsibusiness.setting.SettingHammer
import com.quavivik.hsibusiness.oraleval.model.RecognizeSentence
import com.quavivik.hssubtask.exercise.data.ExerciseDataHelper
import com.quavivik.hstask.lesson.card.ExerciseAnimHelper
import com.quavivik.hsutils.SoundPoolManager
import com.quavivik.hsutils.select
import com.lordario.andex.view.find

class ExerciseSpokenBodyContainerView(context : Context?, attrs : AttributeSet? = null, defStyleAttr : Int = 0) : BaseExerciseBodyContainerView(context, attrs, defStyleAttr) {

    var questionItemsEntity : QuestionItemsEntity? = null
    var exerciseAnswerCallback : IExerciseViewAnswerCallback? = null
    var isLastQuestionItem : Boolean = false
    var isShowResultMode : Boolean = false

    private var mSoundPoolManager : SoundPoolManager? = null

    var exerciseRecordAudioView : ExerciseRecordAudioView?
    var trainRecordAudioView : ExerciseTrainRecordAudioView?
    var answerLayout : View?
    var mySpokenView : ExerciseSpokenPlayView?
    var answerSpokenView : ExerciseSpokenPlayView?
    var answerTextView : TextView?
    var answerSpokenLayout : View?

    private var mScoreView : TextView? = null

    /**
     * Colour for text that no scored word covers. It starts as gray in init, and each located word
     * overwrites it. So the gap before a word, and the text after the last word, take the colour
     * of the previous located word. The value also carries over from one render to the next.
     */
    var mLastWordColor : Int = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.view_exercise_spoken_body_view, this)
        exerciseRecordAudioView = find<ExerciseRecordAudioView>(R.id.exercise_record_play_answer_view)
        trainRecordAudioView = find<ExerciseTrainRecordAudioView>(R.id.exercise_train_record_view)

        answerLayout = find<View>(R.id.exercise_record_answer_play_view_layout)

        mySpokenView = find<ExerciseSpokenPlayView>(R.id.exercise_my_record_audio_view)
        answerSpokenView = find<ExerciseSpokenPlayView>(R.id.exercise_record_answer_play_view)
        answerTextView = find<TextView>(R.id.exercise_record_answer_text_view)
        answerSpokenLayout = find<View>(R.id.exercise_record_answer_layout)

        // Tapping the voice-answer label acts as a tap on the answer play view.
        find<View>(R.id.exercise_record_voice_answer_text)?.setOnClickListener { answerSpokenView?.performClick() }

        mScoreView = find<TextView>(R.id.exercise_record_score)

        mScoreView?.setVisibility(View.GONE)

        // Resets to the record state. INVISIBLE, unlike GONE, keeps the answer layout's space
        // while the reset animation runs.
        mScoreView?.setOnClickListener {
            answerSpokenLayout?.setVisibility(View.INVISIBLE)
            exerciseRecordAudioView?.showScoreLayout(false)
            ExerciseAnimHelper.startExerciseSpokenResetAnim(exerciseRecordAudioView?.recordLayout, exerciseRecordAudioView?.scoreLayout)
        }

        // s is the recording, and f is the score that goes into the answer. In result mode the new
        // recording is ignored, and the saved recording for the item is shown instead. If nothing
        // is saved, the "my recording" view is hidden.
        exerciseRecordAudioView?.setOnRecognizeListener { s, f, isAllRight, recognizeSentence ->
            if (!isShowResultMode) {
                mySpokenView?.setAudio(s, true)
                // The sentence is stored on the entity, so a later renderUI through setData can
                // colour the text again from it.
                questionItemsEntity?.recognizeSentence = recognizeSentence
                val answer = AnswerHelper.createAnswer(questionItemsEntity, isAllRight, f)
                exerciseAnswerCallback?.onAnswerQuestion(questionItemsEntity, answer, isAllRight)
                ExerciseDataHelper.saveExerciseSpokenData(questionItemsEntity?.itemID, s)
                // Outside result mode, the training recorder appears only after an answer that is
                // not all right.
                trainRecordAudioView?.setVisibility(select(isAllRight, View.GONE, View.VISIBLE))
            } else {
                val spoken = ExerciseDataHelper.getExerciseSpokenData(questionItemsEntity?.itemID)
                mySpokenView?.setAudio(spoken, true)
                mySpokenView?.setVisibility(select(TextUtils.isEmpty(spoken), View.GONE, View.VISIBLE))
                trainRecordAudioView?.setVisibility(View.VISIBLE)
            }
            animRecordAudio(isAllRight)
            renderAnswerUI(AnswerHelper.getAnswerObject(questionItemsEntity)?.text, recognizeSentence)
            if (answerLayout != null) {
                // The answer layout is shown only when answer audio exists. Outside result mode,
                // the answer must also not be all right.
                answerLayout!!.setVisibility(select(TextUtils.isEmpty(AnswerHelper.getAnswerObject(questionItemsEntity)?.audio) || (!isShowResultMode && isAllRight), View.GONE, View.VISIBLE))
            }
        }

        // Training results never call the answer callback and never save data. Their display
        // updates run in the animation's callback.
        trainRecordAudioView?.setOnRecognizeListener { s, f, isAllRight, recognizeSentence ->
            ExerciseAnimHelper.startExerciseSpokenAnimByTrain(exerciseRecordAudioView?.recordLayout, exerciseRecordAudioView?.scoreLayout, {
                exerciseRecordAudioView?.showRecognizeResult(s, f, isAllRight, recognizeSentence)
                renderAnswerUI(AnswerHelper.getAnswerObject(questionItemsEntity)?.text, recognizeSentence)
                mySpokenView?.setAudio(s, true)
                // The sound plays only when the pool exists, which means the view is attached and
                // the sound setting was on at attach.
                if (isAllRight) {
                    mSoundPoolManager?.play(R.raw.exercise_all_right)
                } else {
                    mSoundPoolManager?.play(R.raw.exercise_has_error)
                }
            })
        }

        mLastWordColor = Color.parseColor("#666666")
    }

    /**
     * The fields are assigned before renderUI because renderUI and the later listeners read them.
     */
    override fun setData(data : QuestionItemsEntity?, showResultMode : Boolean, isLastQuestionItem : Boolean, callback : IExerciseViewAnswerCallback?) {
        this.questionItemsEntity = data
        this.exerciseAnswerCallback = callback
        this.isLastQuestionItem = isLastQuestionItem
        this.isShowResultMode = showResultMode
        renderUI()
    }

    /**
     * With a null entity nothing is drawn, and the views keep their earlier content.
     */
    private fun renderUI() {
        if (questionItemsEntity != null) {
            val audioText = AnswerHelper.getAnswerObject(questionItemsEntity)?.text
            exerciseRecordAudioView?.setAnswerText(audioText)
            exerciseRecordAudioView?.setRecognizeText(audioText)
            trainRecordAudioView?.setRecognizeText(audioText)
            renderAnswerUI(AnswerHelper.getAnswerObject(questionItemsEntity)?.text, questionItemsEntity?.recognizeSentence)
            answerSpokenView?.setAudio(AnswerHelper.getAnswerObject(questionItemsEntity)?.audio, false)

            if (isShowResultMode) {
                answerLayout?.setVisibility(select(TextUtils.isEmpty(AnswerHelper.getAnswerObject(questionItemsEntity)?.audio), View.GONE, View.VISIBLE))
                exerciseRecordAudioView?.recordButton?.setEnabled(false)
                // post delays the score display until the view has been laid out. The runnable
                // checks for null again and reads the score fields when it runs, not when it is
                // posted.
                exerciseRecordAudioView?.post {
                    if (questionItemsEntity != null && exerciseRecordAudioView != null) {
                        exerciseRecordAudioView?.showScoreResult(questionItemsEntity!!.score, questionItemsEntity!!.isScorePassed, questionItemsEntity?.recognizeSentence)
                    }
                }
            } else {
                // Outside result mode, the answer layout stays hidden until a recognition result
                // decides whether to show it.
                answerLayout?.setVisibility(View.GONE)
            }
        }
    }

    private fun renderAnswerUI(s : String?, recognizeSentence : RecognizeSentence?) {
        if (s != null) {
            val ss = SpannableString(s)
            var start = 0
            if (recognizeSentence != null && recognizeSentence.recognizeWords != null) {
                // Words of type 4 are skipped, so they never move start or change the colour.
                for (recognizeWord in recognizeSentence.recognizeWords.filter { it.type != 4 }) {
                    val end = s.indexOf(recognizeWord.text, start)

                    // No gap span is added when the word begins right at start.
                    if(end > start) {
                        ss.setSpan(ForegroundColorSpan(mLastWordColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }

                    // A word not found after start gives -1. Such a word is skipped, and start and
                    // the carried colour stay as they were.
                    if (end >= 0) {
                        start = end + recognizeWord.text.length

                        // A score of 6 or more counts as right and is shown green. A lower score
                        // gets the orange-red colour.
                        val color = select(recognizeWord.score >= 6, context.resources.getColor(R.color.green), Color.parseColor("#ED6247"))
                        mLastWordColor = color

                        ss.setSpan(ForegroundColorSpan(color), end, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }

            if (start < s.length) {
                ss.setSpan(ForegroundColorSpan(mLastWordColor), start, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            answerTextView?.setText(ss)
        }
    }

    /**
     * When the animation ends, the answer spoken layout is shown in result mode or after a wrong
     * answer. Outside result mode the bottom bar is updated. A correct answer gives
     * AFTER_ANSWER_LAST_CORRECT on the last item, otherwise NONE. A wrong answer gives
     * AFTER_ANSWER_LAST or AFTER_ANSWER. isAllRight is captured from the call, but
     * isShowResultMode is read when the animation ends.
     */
    private fun animRecordAudio(isAllRight : Boolean) {
        ExerciseAnimHelper.startExerciseSpokenAnim(exerciseRecordAudioView?.recordLayout, exerciseRecordAudioView?.scoreLayout, object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation : Animator?) {
                super.onAnimationEnd(animation)
                answerSpokenLayout?.setVisibility(select(isShowResultMode || !isAllRight, View.VISIBLE, View.INVISIBLE))
                if (!isShowResultMode) {
                    if (isAllRight) {
                        exerciseAnswerCallback?.onUpdateBottomViewExerciseState(select(isLastQuestionItem, ExerciseChoiceCardBottomView.ExerciseChoiceState.AFTER_ANSWER_LAST_CORRECT, ExerciseChoiceCardBottomView.ExerciseChoiceState.NONE))
                    } else {
                        exerciseAnswerCallback?.onUpdateBottomViewExerciseState(select(isLastQuestionItem, ExerciseChoiceCardBottomView.ExerciseChoiceState.AFTER_ANSWER_LAST, ExerciseChoiceCardBottomView.ExerciseChoiceState.AFTER_ANSWER))
                    }
                }
            }
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The sound setting is checked only on attach. A change to it takes effect at the next
        // attach.
        if (SettingHammer.getExerciseSoundSwitch()) {
            mSoundPoolManager = SoundPoolManager(context, R.raw.exercise_all_right, R.raw.exercise_has_error)
        }
    }

    override fun onDetachedFromWindow() {
        // The pool is released and set to null before super. This way the training listener plays
        // no sound after detach.
        mSoundPoolManager?.release();
        mSoundPoolManager = null
        super.onDetachedFromWindow()
    }
}
