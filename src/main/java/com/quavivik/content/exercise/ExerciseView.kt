/*
 * A ViewPager whose adapter builds each page from one question. The presenter, created with the
 * view, receives every card's callbacks. setQuestions replaces the list, and because the adapter
 * returns POSITION_NONE, every page is rebuilt with the current showResult and the pager goes back
 * to the first page. Touches are ignored unless showResult is set, so while answering only the
 * presenter's showPage calls change the page.
 */
package com.quavivik.content.exercise

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.quavivik.content.exercise.model.ExerciseCmsData.QuestionItemsEntity
import com.quavivik.content.exercise.view.ExerciseChoiceCardBottomView
import com.quavivik.content.exercise.view.ExerciseChoiceCardView
import com.quavivik.content.exercise.view.ExerciseTopQuestionContainerView

/**
 * The quiz: one question per page, its text, image and audio above its card. While answering,
 * the cards' buttons move between the questions; when results are shown the pages can also be
 * swiped.
 */
class ExerciseView(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    /**
     * The presenter holds this view, so its showPage and currentItem calls act on this pager.
     */
    private val presenter = ExerciseViewPresenter(this)

    private val questionAdapter = QuestionAdapter()

    private var showResult = false

    init {
        adapter = questionAdapter
    }

    fun getPresenter(): ExerciseViewPresenter = presenter

    /**
     * Only touch handling changes; cards already built keep their result flag until setQuestions
     * rebuilds them.
     */
    fun setShowResult(showResult: Boolean) {
        this.showResult = showResult
    }

    /**
     * Sets the bottom bar of the question on screen.
     */
    fun updateChoiceState(state: ExerciseChoiceCardBottomView.ExerciseChoiceState) {
        (findViewWithTag<View>(currentItem) as? ExerciseChoiceCardView)?.updateBottomViewExerciseChoiceState(state)
    }

    fun setQuestions(questions: List<QuestionItemsEntity>, showResult: Boolean) {
        this.showResult = showResult
        questionAdapter.questions = questions
        questionAdapter.notifyDataSetChanged()
        // Jumps without animation, so a new or re-shown quiz starts at the first question.
        setCurrentItem(0, false)
    }

    fun showPage(index: Int) {
        // An index out of range is ignored, so "previous" on the first page or "next" on the last
        // does nothing.
        if (index >= 0 && index < questionAdapter.count) {
            setCurrentItem(index, true)
        }
    }

    /**
     * With showResult false both handlers return false, so the pager neither takes swipes from its
     * children nor handles them itself.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = showResult && super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(ev: MotionEvent?): Boolean = showResult && super.onTouchEvent(ev)

    private inner class QuestionAdapter : PagerAdapter() {

        var questions: List<QuestionItemsEntity> = emptyList()

        override fun getCount(): Int = questions.size

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page = LinearLayout(container.context)
            page.orientation = LinearLayout.VERTICAL
            val question = ExerciseTopQuestionContainerView(container.context)
            question.showQuestion(questions[position])
            page.addView(question, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val card = ExerciseChoiceCardView(container.context)
            card.exerciseChoiceCardCallback = presenter
            // The tag is the position, which updateChoiceState passes to
            // findViewWithTag(currentItem) to find the card on screen.
            card.tag = position
            // The last flag marks the final question: with 5 questions, only position 4 gets true.
            card.setData(questions[position], showResult, position == questions.size - 1)
            page.addView(card, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            container.addView(page)
            return page
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }

        // instantiateItem returns the page view as its key, so an identity check is enough.
        override fun isViewFromObject(view: View, item: Any): Boolean = view === item

        /**
         * Cards are rebuilt when the questions change.
         */
        override fun getItemPosition(item: Any): Int = POSITION_NONE
    }
}
