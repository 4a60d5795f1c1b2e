/*
 * Shows a multiple-choice question's options in a RecyclerView grid and reacts to the learner's
 * first pick. setData has to run first: it stores the question, the mode flags and the callback,
 * then builds a GridLayoutManager and a fresh OptionsAdapter. A tap travels from the adapter's
 * item click listener into adapterViewClickCallback, which grades it through AnswerHelper, reports
 * it through answerCallback, switches the adapter into result mode and repaints the chosen and
 * correct rows in place. The bottom view state is sent after animTime, so it arrives after the
 * repaint has started.
 */
package com.quavivik.content.exercise.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.content.exercise.R
import com.quavivik.content.exercise.helper.AnswerHelper
import com.quavivik.content.exercise.model.ExerciseCmsData.QuestionItemsEntity
import com.quavivik.content.exercise.model.ExerciseCmsData.QuestionItemsEntity.OptionsEntity
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer
import com.quavivik.hsrecycleview.adapter.HeaderFooterRecyclerViewAdapter
import com.quavivik.hsutils.CollectionUtils
import com.quavivik.hsutils.select
import com.quavivik.hstask.lesson.card.ExerciseAnimHelper
import com.lordario.andex.view.find

/**
 * 选择题 选项View
 */
class ExerciseOptionBodyContainerView constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseExerciseBodyContainerView(context, attrs, defStyleAttr) {
    /**
     * Delay in milliseconds, used both before the correct row is revealed and before the bottom
     * view state is sent.
     */
    private val animTime: Long = 200
    private var questionOptionsRV: RecyclerView? = null
    private var optionsAdapter: OptionsAdapter? = null
    /**
     * Kept so renderAnswerView can reach on-screen row views by position; replaced on every
     * setData call.
     */
    private var layoutManager: GridLayoutManager? = null

    /**
     * 是否是最后一题
     */
    private var isLastQuestionItem = false

    /**
     * 是否是结果页，结果页不需要做动画操作
     */
    private var isShowResultMode = false

    /**
     * 当前题目信息
     */
    private var currentQuestionItemsEntity: QuestionItemsEntity? = null

    /**
     * Receives the graded answer and the bottom view state; while it is null, both reports are
     * skipped.
     */
    private var answerCallback: IExerciseViewAnswerCallback? = null

    /**
     * item点击事件
     */
    val adapterViewClickCallback: OptionsAdapter.OptionsItemClickListener

    /**
     * The layout has to be inflated before find runs, because find only sees the children that
     * inflation adds.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_exercise_opt_body_view, this)
        this.questionOptionsRV = find(R.id.exercise_choice_question_options) as RecyclerView
        adapterViewClickCallback = object : OptionsAdapter.OptionsItemClickListener {

            // position is the adapter position that the row captured when it was bound.
            override fun onOptionsItemClick(view: View?, position: Int) {
                // Result pages only display answers, so taps are never graded.
                if (isShowResultMode) {
                    return
                }

                // isShowResult turns true after the first graded tap, so each question accepts
                // only one answer.
                if (optionsAdapter?.isShowResult as Boolean) {
                    return
                }

                if (currentQuestionItemsEntity != null) {
                    // AnswerHelper grades the option at position; a null result leaves the view
                    // unchanged.
                    val result = AnswerHelper.from(currentQuestionItemsEntity!!, position)
                    if (result != null) {
                        answerCallback?.onAnswerQuestion(currentQuestionItemsEntity, result.answer, result.isCorrect)
                        // The chosen option is read back from the entity's userAnswerOption, which
                        // must be non-null here because of the !! operator.
                        optionsAdapter?.userSelectedOptionId = currentQuestionItemsEntity?.userAnswerOption!!.optionID
                        // Must be set before renderAnswerView, because both render methods paint
                        // correct and wrong marks only while isShowResult is true.
                        optionsAdapter?.isShowResult = true
                        // 选择正确答案动画
                        renderAnswerView(position)
                        //播放点击动画
                        ExerciseAnimHelper.startExerciseChoiceAnim(view, object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator?) {
                                super.onAnimationEnd(animation)
                                //防止不断点击
                                view?.postDelayed({ view?.isEnabled = false }, 100)
                            }
                        })
                        //更新buttomview的状态
                        postDelayed({
                            // A correct answer sends AFTER_ANSWER_LAST_CORRECT or NONE, and a
                            // wrong one sends AFTER_ANSWER_LAST or AFTER_ANSWER;
                            // isLastQuestionItem chooses which of each pair.
                            if (result.isCorrect) {
                                answerCallback?.onUpdateBottomViewExerciseState(isLastQuestionItem.select(ExerciseChoiceCardBottomView.ExerciseChoiceState.AFTER_ANSWER_LAST_CORRECT, ExerciseChoiceCardBottomView.ExerciseChoiceState.NONE))
                            } else {
                                answerCallback?.onUpdateBottomViewExerciseState(isLastQuestionItem.select(ExerciseChoiceCardBottomView.ExerciseChoiceState.AFTER_ANSWER_LAST, ExerciseChoiceCardBottomView.ExerciseChoiceState.AFTER_ANSWER))
                            }
                        }, animTime)
                    }
                }
            }

            /**
             * 渲染全部，正确的地方要显示对号
             */
            private fun renderAnswerView(position: Int) {
                // Stays 0 when no option is marked correct, and row 0 is then treated as the
                // answer.
                var answerPosition = 0
                // Only rows currently laid out are disabled here; rows bound later are disabled in
                // onBindContentItemViewHolder because isShowResult is already true.
                for (i in 0..optionsAdapter!!.itemCount - 1) {
                    val item = optionsAdapter!!.items[i]!!
                    if (item.isIsCorrect) {
                        answerPosition = i
                    }
                    // findViewByPosition returns null for rows that are not laid out, and those
                    // rows are skipped.
                    layoutManager!!.findViewByPosition(i)?.isEnabled = false
                }
                // The chosen row is repainted at once. For example, if the user picks row 1 and
                // row 3 is correct, row 1 shows the wrong mark now and row 3 is revealed animTime
                // later.
                renderAdapterByPosition(position)
                if (answerPosition != position) {
                    postDelayed({
                        val view = renderAdapterByPosition(answerPosition)
                        // When the repainted row has no view with this id, the fade is skipped and
                        // only the repaint applies.
                        val rightView = view?.findViewById<View>(R.id.item_exercise_choice_question_option_right_layout)
                        if (rightView != null) {
                            val anim = ObjectAnimator.ofFloat(rightView, "alpha", 0f, 1f)
                            anim.duration = 200
                            anim.start()
                        }
                    }, animTime)

                }

            }

            // Repaints a single row in place without notifying the adapter; returns null when that
            // row is not laid out.
            private fun renderAdapterByPosition(pos: Int): View? {
                val view = layoutManager!!.findViewByPosition(pos)
                if (view != null) {
                    // The holder comes from the tag that onBindContentItemViewHolder stores on
                    // every row view.
                    val answerHolder = view.tag as RecyclerView.ViewHolder
                    optionsAdapter!!.renderAnswer(answerHolder, optionsAdapter!!.items[pos])
                }
                return view
            }

        }
    }


    /**
     * A null data leaves the previous question and adapter in place; otherwise the whole list is
     * rebuilt with a new adapter.
     */
    override fun setData(data: QuestionItemsEntity?, isShowResultMode: Boolean, isLastQuestionItem: Boolean, exerciseAnswerCallback: IExerciseViewAnswerCallback?) {
        if (data != null) {
            this.isShowResultMode = isShowResultMode
            this.isLastQuestionItem = isLastQuestionItem
            this.answerCallback = exerciseAnswerCallback
            this.currentQuestionItemsEntity = data
            // The first option's type sets the column count for the whole grid, e.g. optionType 2
            // gives two columns and any other value gives one.
            val optionsEntity = data.options[0]
            val spanCount = (2 == optionsEntity?.optionType).select(2, 1)
            layoutManager = GridLayoutManager(context, spanCount)
            questionOptionsRV?.layoutManager = layoutManager
            optionsAdapter = OptionsAdapter(adapterViewClickCallback)
            // In result mode, rows paint their answers as soon as they are bound and are bound as
            // disabled.
            optionsAdapter?.isShowResult = isShowResultMode
            // Without an earlier answer this is -1, so no row is marked wrong unless an option's
            // ID is -1.
            optionsAdapter?.userSelectedOptionId = data.userAnswerOption?.optionID ?: -1
            optionsAdapter?.setItems(data.options)
            questionOptionsRV?.adapter = optionsAdapter
        }
    }

    /**
     * 选项列表Adapter
     */
    class OptionsAdapter : HeaderFooterRecyclerViewAdapter<OptionsEntity> {
        /**
         * 当前item click事件
         */
        var clickListener: OptionsItemClickListener? = null
        /**
         * Switches rows from neutral display to answer display and decides whether bound rows are
         * enabled.
         */
        var isShowResult = false
        /**
         * Option ID of the user's choice; -1 means nothing has been chosen.
         */
        var userSelectedOptionId = -1

        constructor(itemClickListener: OptionsItemClickListener?) : super() {
            this.clickListener = itemClickListener
        }

        /**
         * Any view type other than the two constants, including the -1 that getContentItemViewType
         * returns for an empty list, falls back to the text layout and TextItemHolder.
         */
        override fun onCreateContentItemViewHolder(parent: ViewGroup?, contentViewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent?.context).inflate(
                    if (contentViewType == ITEM_TYPE_TEXT) R.layout.item_exercise_choice_question_option_text
                    else if (contentViewType == ITEM_TYPE_IMAGE) R.layout.item_exercise_choice_question_option_image
                    else R.layout.item_exercise_choice_question_option_text,
                    parent, false)
            return if (contentViewType == ITEM_TYPE_TEXT) TextItemHolder(view) else if (contentViewType == ITEM_TYPE_IMAGE) ImageItemHolder(view) else TextItemHolder(view)
        }

        /**
         * Each click listener captures the position it was bound with and passes the row's
         * itemView to clickListener.
         */
        override fun onBindContentItemViewHolder(contentViewHolder: RecyclerView.ViewHolder?, position: Int) {
            if (contentViewHolder != null && !CollectionUtils.isEmpty(items)) {
                val item = items[position]
                val itemHolder = contentViewHolder
                if (itemHolder is TextItemHolder) {
                    itemHolder.optionTextView?.text = item?.context
                    itemHolder.itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            clickListener?.onOptionsItemClick(itemHolder.itemView, position)
                        }
                    })

                } else if (itemHolder is ImageItemHolder) {
                    HJImageLoaderHammer.instance.displayImage(item?.imageContext, itemHolder.optionImageView)
                    itemHolder.itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            clickListener?.onOptionsItemClick(itemHolder.itemView, position)
                        }
                    })
                }
                // Rows are bound as disabled while results are shown and as enabled otherwise.
                itemHolder.itemView.isEnabled = isShowResult.select(false, true)
                renderAnswer(itemHolder, item)
                // The tag lets renderAdapterByPosition recover this holder from the row view
                // alone.
                itemHolder.itemView.tag = itemHolder
            }
        }


        /**
         * Picks the render method by holder type; holders of any other type are left untouched.
         */
        fun renderAnswer(contentViewHolder: RecyclerView.ViewHolder?, item: OptionsEntity) {
            if (contentViewHolder is TextItemHolder) {
                renderTextAnswer(contentViewHolder, item)
            } else if (contentViewHolder is ImageItemHolder) {
                renderImageAnswer(contentViewHolder, item)
            }

        }

        /**
         * 渲染答案，分为文字与图片展示
         */
        fun renderTextAnswer(textHolder: TextItemHolder?, item: OptionsEntity) {
            // Records whether a correct or wrong style was applied. When neither was, the neutral
            // style is restored, which clears the colors a recycled holder may still show.
            var result = false
            //正确的答案，需要渲染
            if (isShowResult && item.isIsCorrect) {
                textHolder?.optionTextView?.setTextColor(Color.parseColor("#44b336"))
                textHolder?.optionLayout?.setBackgroundResource(R.drawable.exercise_choice_text_right_bg)
                textHolder?.optionAnswerView?.visibility = View.VISIBLE
                textHolder?.optionAnswerView?.setImageResource(R.drawable.exercise_choice_icon_right_green)
                result = true
            }
            //如果用户的选项与当前的ID相等，而且是错误的
            if (isShowResult && item.optionID == userSelectedOptionId && !item.isIsCorrect) {
                textHolder?.optionTextView?.setTextColor(Color.parseColor("#ed6247"))
                textHolder?.optionLayout?.setBackgroundResource(R.drawable.exercise_choice_text_wrong_bg)
                textHolder?.optionAnswerView?.visibility = View.VISIBLE
                textHolder?.optionAnswerView?.setImageResource(R.drawable.exercise_choice_icon_erro_red)
                result = true
            }

            if (!result) {
                textHolder?.optionTextView?.setTextColor(Color.parseColor("#666666"))
                textHolder?.optionLayout?.setBackgroundResource(R.drawable.exercise_choice_option_bg)
                textHolder?.optionAnswerView?.visibility = View.GONE
            }
        }

        /**
         * 渲染答案，分为文字与图片展示
         */
        fun renderImageAnswer(contentViewHolder: ImageItemHolder?, item: OptionsEntity) {

            //正确的答案，需要渲染
            if (isShowResult && item.isIsCorrect) {
                // Both markers are set in each branch, so a recycled holder never keeps a marker
                // from an earlier option.
                contentViewHolder?.optionRightView?.visibility = View.VISIBLE
            } else {
                contentViewHolder?.optionRightView?.visibility = View.GONE
            }
            //如果用户的选项与当前的ID相等，而且是错误的
            if (isShowResult && item.optionID == userSelectedOptionId && !item.isIsCorrect) {
                contentViewHolder?.optionWrongView?.visibility = View.VISIBLE
            } else {
                contentViewHolder?.optionWrongView?.visibility = View.GONE
            }

        }


        /**
         * The returned view type is not the raw optionType: optionType 1 maps to ITEM_TYPE_TEXT
         * (0), 2 maps to ITEM_TYPE_IMAGE (1), and any other value maps to text.
         */
        override fun getContentItemViewType(position: Int): Int {
            if (!CollectionUtils.isEmpty(items)) {
                when (items[position].optionType) {
                    1 -> return ITEM_TYPE_TEXT
                    2 -> return ITEM_TYPE_IMAGE
                    else -> return ITEM_TYPE_TEXT
                }
            } else {
                return -1
            }
        }

        /**
         * 文字Holder
         */
        class TextItemHolder(view: View?) : RecyclerView.ViewHolder(view) {
            var optionTextView: TextView? = null
            var optionLayout: View? = null
            var optionAnswerView: ImageView? = null

            init {
                optionTextView = view?.find(R.id.item_exercise_choice_question_option_textview) as TextView?
                optionLayout = view?.find(R.id.item_exercise_choice_question_option_layout)
                optionAnswerView = view?.find(R.id.item_exercise_choice_question_option_answer) as ImageView?
            }
        }

        /**
         * 图片Holder
         */
        class ImageItemHolder(view: View?) : RecyclerView.ViewHolder(view) {
            var optionImageView: ImageView? = null
            var optionRightView: View? = null
            var optionWrongView: View? = null


            init {
                optionImageView = view?.find(R.id.item_exercise_choice_question_option_imageview) as ImageView?
                optionRightView = view?.find(R.id.item_exercise_choice_question_option_right_layout)
                optionWrongView = view?.find(R.id.item_exercise_choice_question_option_error_layout)
            }
        }

        /**
         * Implemented by adapterViewClickCallback; it receives the row's itemView and its bound
         * position.
         */
        interface OptionsItemClickListener {
            fun onOptionsItemClick(view: View?, position: Int)
        }


        companion object {
            /**
             * View type ids returned by getContentItemViewType and checked when holders are
             * created.
             */
            val ITEM_TYPE_TEXT = 0
            val ITEM_TYPE_IMAGE = 1
        }

    }
}
