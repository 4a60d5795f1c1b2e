/*
 * Shows a bottom bar whose first tab is a built-in study card, followed by one tab for each
 * TaskCardTab that has a link, with an underline that slides under the chosen tab.
 * setupBarDynamicView rebuilds tabDataSource and the matching tab views. A tap goes through
 * clickTabView: SCHEMA tabs are reported at once, and other tabs are reported after
 * doUnderLineAnimation finishes. The shared currentIndex, underLineFromX and isRunningAnim fields
 * let only one slide run at a time. resetDynamicViews recolours titles and the background from the
 * selected index.
 */
package com.quavivik.hstask.lesson.card.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.TaskCardTab
import com.quavivik.hstask.lesson.card.helper.LessonCardTabHelper
import com.lordario.andex.ext.getResColor
import com.lordario.andex.select

/**
 * Acts as click listener only for the back view; each tab view gets its own lambda in
 * setupBarDynamicView.
 */
class LessonCardBottomBarView(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs), View.OnClickListener {

    var dynamicLayout: LinearLayout? = null
    var underLine: View? = null

    private var taskId: String? = null

    /**
     * Position in tabDataSource and dynamicViews of the selected tab; 0 is the built-in study tab.
     */
    private var currentIndex: Int = 0
    /**
     * Start x of the next underline slide, kept equal to where the last slide ended.
     */
    private var underLineFromX = 0f
    /**
     * Starts as a dimension value and is replaced by the layout width divided by the tab count on
     * each non-empty setup.
     */
    private var underLineWidth: Float = 0f
    /**
     * Set while the 200 ms slide runs so taps during it are ignored.
     */
    private var isRunningAnim: Boolean = false


    /**
     * In each callback, fromTab is the tab at currentIndex when the report is made.
     */
    interface LessonCardBottomBarClickCallback {
        //点击背景
        fun onBarBackViewClick()

        //点击动态tab
        fun onBarDynamicViewClick(fromTab: TaskCardTab?, toTab: TaskCardTab?, clickIndex: Int)

        //点击学习卡tab
        fun onBarCardViewClick(fromTab: TaskCardTab?, toTab: TaskCardTab?)

    }

    /**
     * Holds the tab views in the same order as tabDataSource, so one index serves both lists.
     */
    private var dynamicViews: MutableList<View> = mutableListOf()
    private var tabDataSource: MutableList<TaskCardTab> = mutableListOf()

    var clickCallback: LessonCardBottomBarClickCallback? = null


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.lesson_card_bottom_bar_back -> clickCallback?.onBarBackViewClick()
        }
    }


    init {
        LayoutInflater.from(context).inflate(R.layout.view_lesson_card_bottom_bar, this, true)
        dynamicLayout = findViewById(R.id.lesson_card_bottom_bar_card_dynamic_layout)
        underLine = findViewById(R.id.lesson_card_bottom_bar_line)
        findViewById<View>(R.id.lesson_card_bottom_bar_back).setOnClickListener(this)
        underLineWidth = this.context.resources.getDimension(R.dimen.lesson_card_bottom_bar_card_dynamic_width)
        // Starts in the empty state, with the underline hidden and no tab views.
        setupBarDynamicView("", null)
    }

    /**
     * currentIndex is kept across non-empty rebuilds; resetDynamicViews moves it back to 0 if the
     * new list is too short.
     */
    fun setupBarDynamicView(taskId: String?, data: List<TaskCardTab>?) {
        this.taskId = taskId
        dynamicViews.clear()
        // only tabs with a link are shown
        val filterData = data?.filter { return@filter !TextUtils.isEmpty(it.getLinkUrl()) }
        // Reached both for null data and for data where every link is empty.
        if (filterData.isNullOrEmpty()) {
            currentIndex = 0
            underLineFromX = 0f
            underLine?.clearAnimation()
            underLine?.visibility = View.GONE
            dynamicLayout?.removeAllViews()
            postInvalidate()
        } else {
            // The built-in STUDY tab is always placed first, so the bar has filterData.size + 1
            // tabs.
            val tab = TaskCardTab()
            tab.title = context.getString(R.string.lesson_card_tab_card)
            tab.setLinkType(TaskCardTab.TabLinkType.STUDY.value())

            tabDataSource.clear()
            tabDataSource.add(tab)
            tabDataSource.addAll(filterData)

            dynamicViews.clear()
            underLine?.visibility = View.VISIBLE
            dynamicLayout?.removeAllViews()

            val layoutInflator = LayoutInflater.from(context)
            for (index in tabDataSource.indices) {
                val view = layoutInflator.inflate(R.layout.view_lesson_card_bottom_bar_item, dynamicLayout, false)
                val textView = view.findViewById<TextView>(R.id.lesson_card_bottom_bar_dynamic_text)
                textView?.text = tabDataSource[index].title
                val newView = view.findViewById<ImageView>(R.id.lesson_card_bottom_bar_dynamic_new)
                if (tabDataSource[index].linkType == TaskCardTab.TabLinkType.STUDY) {
                    textView?.setTextColor(context.getResColor(R.color.white))
                    newView?.visibility = View.INVISIBLE
                } else {
                    textView?.setTextColor(Color.parseColor("#99ffffff"))
                    // The red dot shows only when LessonCardTabHelper.needShowRedPoint returns
                    // true; otherwise it stays INVISIBLE and keeps its space.
                    newView?.visibility = LessonCardTabHelper.needShowRedPoint(this.taskId, tabDataSource[index]).select(View.VISIBLE, View.INVISIBLE)
                }
                // Each lambda captures its own loop index, so every tab reports its own position.
                view?.setOnClickListener {
                    clickTabView(it, index)
                }

                dynamicLayout?.addView(view)
                dynamicViews.add(view)
            }

            postInvalidate()

            dynamicLayout?.let {
                // Example: a 600 px layout with 1 + 3 tabs gives a 150 px underline, and tab 2
                // then slides to x = 300.
                underLineWidth = it.width * 1f / tabDataSource.size
                underLine?.let {
                    it.layoutParams?.width = underLineWidth.toInt()
                    it.requestLayout()
                }
                // Overrides the first-pass colours with the actual selection and clamps an index
                // that is out of range.
                resetDynamicViews(currentIndex)
            }
        }
    }

    /**
     * Taps on the selected tab or during a slide do nothing. SCHEMA tabs neither move the
     * underline nor change currentIndex.
     */
    private fun clickTabView(view: View?, index: Int) {
        if (isChange(index) && !isRunningAnim && view != null) {
            if (tabDataSource[index].linkType == TaskCardTab.TabLinkType.SCHEMA) {
                clickCallback?.onBarDynamicViewClick(tabDataSource[currentIndex], tabDataSource[index], index)
                cleanRedPoint(index)
                return
            }
            isRunningAnim = true
            doUnderLineAnimation(index)
        }
    }

    private fun cleanRedPoint(index: Int) {
        // Checks the index against both lists before touching either.
        if (index < tabDataSource.size && index < dynamicViews.size) {
            dynamicViews[index].findViewById<ImageView>(R.id.lesson_card_bottom_bar_dynamic_new)?.visibility = View.INVISIBLE
            LessonCardTabHelper.saveTab(taskId, tabDataSource[index])
        }
    }

    /**
     * Slides from underLineFromX to index * underLineWidth.
     */
    private fun doUnderLineAnimation(index: Int) {
        val toX = (index) * underLineWidth
        val translateAnimation = TranslateAnimation(underLineFromX, toX, 0f, 0f)
        with(translateAnimation) {
            interpolator = AccelerateDecelerateInterpolator()
            // TranslateAnimation leaves the view's layout position unchanged, so fillAfter is what
            // keeps the underline at its end point.
            fillAfter = true
            duration = 200
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(p0: Animation?) {

                }

                // currentIndex still holds the previous tab here, so it must be updated only after
                // the callbacks run.
                override fun onAnimationEnd(anim: Animation?) {
                    // Index 0 reports through the card callback. Other tabs report through the
                    // dynamic callback and clear their red dot.
                    if (tabDataSource[index].linkType == TaskCardTab.TabLinkType.STUDY) {
                        clickCallback?.onBarCardViewClick(tabDataSource[currentIndex], tabDataSource[index])
                    } else {
                        clickCallback?.onBarDynamicViewClick(tabDataSource[currentIndex], tabDataSource[index], index)
                        cleanRedPoint(index)
                    }
                    currentIndex = index
                    resetDynamicViews(currentIndex)
                    isRunningAnim = false
                }

                override fun onAnimationStart(p0: Animation?) {

                }
            })
        }
        underLine?.startAnimation(translateAnimation)
        // Updated as the slide starts, so the next slide begins from this target.
        underLineFromX = toX
    }

    private fun resetDynamicViews(showIndex: Int) {
        var showIndex = showIndex
        // Happens after a rebuild with fewer tabs. Clearing the animation drops the fillAfter
        // offset, which returns the underline to x = 0.
        if (showIndex >= dynamicViews.size) {
            currentIndex = 0
            showIndex = 0
            underLineFromX = 0f
            underLine?.clearAnimation()
        }
        for (i in dynamicViews.indices) {
            dynamicViews[i].findViewById<TextView>(R.id.lesson_card_bottom_bar_dynamic_text)?.let {
                if (showIndex == i) {
                    it.setTextColor(context.getResColor(R.color.white))
                } else {
                    it.setTextColor(Color.parseColor("#99ffffff"))
                }
            }
        }
        // The study tab uses a lighter background than the other tabs.
        if (showIndex == 0) {
            setBackgroundColor(Color.parseColor("#4c000000"))
        } else {
            setBackgroundColor(Color.parseColor("#99000000"))
        }
    }

    private fun isChange(index: Int): Boolean {
        return index != currentIndex
    }
}
