/*
 * A header row of tab labels with a sliding green underline. The constructor builds one
 * CheckedTextView per label, with the first checked, and places the underline at x 0. Tapping a
 * tab only passes its index to mTabListener. The owner must then call setTabsDisplay, which
 * recolors the tabs and slides the underline. underLineFromX carries the underline's last offset
 * from one animation to the next.
 */
package com.quavivik.hstask.lesson.menu.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.quavivik.hstask.R
import com.lordario.andex.view.find

class TabIndicator(context: Context?, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val labels: Array<CharSequence> = lazy({ arrayOf<CharSequence>(resources.getString(R.string.lesson_menu_tab_detail), resources.getString(R.string.lesson_menu_tab_comment)) }).value
    private val checkedList = arrayListOf<CheckedTextView>()
    private val viewList = arrayListOf<View>()
    /**
     * Starts as a no-op, so taps before a listener is assigned are ignored.
     */
    var mTabListener: (Int) -> Unit = {}
    private var underLine: View? = null
    private var underLineWidth: Int = 0
    private var underLineFromX: Int = 0
    private var screenWidth: Int = 0

    init {
        orientation = LinearLayout.VERTICAL

        LayoutInflater.from(context).inflate(R.layout.view_tab_indicator, this)
        // 初始化背景
        setBackgroundColor(Color.parseColor("#FFFFFF"))
        background.alpha = 200

        // 初始化横坐标值
        screenWidth = resources.displayMetrics.widthPixels
        // Assumes the tab row spans the full screen, e.g. 1080 px / 2 labels = 540 px per tab.
        underLineWidth = screenWidth / labels.size

        val indicatorTextlayout = findViewById(R.id.view_indicator_text_layout) as LinearLayout
        indicatorTextlayout.dividerDrawable = resources.getDrawable(R.drawable.indictor_item_divider_line_vertical)
        indicatorTextlayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE

        // 初始化tab标题
        val inflater: LayoutInflater = LayoutInflater.from(context)
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // Equal weights give each tab the same share of the row, matching underLineWidth.
        layoutParams.weight = 1f;
        layoutParams.gravity = Gravity.CENTER
        for (i in 0..labels.size - 1) {
            // 视图
            val view = inflater.inflate(R.layout.view_tab_indicator_item, null)
            val tabView: CheckedTextView = view.find(R.id.item_name)
            tabView.setText(labels.get(i))
            indicatorTextlayout.addView(view, layoutParams)

            // 数据
            tabView.tag = i
            // The tag set above lets setTabsDisplay match a view to the requested index.
            checkedList.add(tabView)
            viewList.add(view)

            // 控件功能
            view.setOnClickListener { mTabListener.invoke(i) }

            // Tab 0 starts checked because the underline starts at x 0 and underLineFromX starts
            // at 0.
            if (i == 0) {
                tabView.isChecked = true
                tabView.setTextColor(Color.parseColor("#68C04A"))
            } else {
                tabView.isChecked = false
                tabView.setTextColor(Color.parseColor("#999999"))
            }
        }

        // 初始化下划线
        val indicatorUnderLineLayout = findViewById(R.id.view_indicator_under_line) as FrameLayout
        underLine = View(context)
        // 2 dp converted to pixels, e.g. density 3.0 gives 6 px.
        val lp = FrameLayout.LayoutParams(underLineWidth, (2*resources.displayMetrics.density).toInt())
        underLine?.setBackgroundColor(Color.parseColor("#68C04A"))
        indicatorUnderLineLayout.addView(underLine, lp)
    }

    fun setTabsDisplay(index: Int) {
        for (j in 0..checkedList.size-1) {
            val tabView = checkedList[j]

            // 设置CheckedTextView是否选中和颜色
            if (tabView.tag as Int == index) {
                tabView.isChecked = true
                tabView.setTextColor(Color.parseColor("#68C04A"))
            } else {
                tabView.isChecked = false
                tabView.setTextColor(Color.parseColor("#999999"))
            }
        }

        doUnderLineAnimation(index)
    }

    /**
     * @desc 做动画
     */
    private fun doUnderLineAnimation(index: Int) {
        // TranslateAnimation never moves the view's layout position, which stays at 0, so the
        // start offset comes from the remembered offset, e.g. 0 to 540 for index 1.
        val animation = TranslateAnimation(underLineFromX.toFloat(),
            (underLineWidth * index).toFloat(), 0f, 0f)
        animation.interpolator = AccelerateDecelerateInterpolator()
        // Without fillAfter the underline would snap back to tab 0 when the animation ends.
        animation.fillAfter = true
        animation.duration = 150L
        underLine?.startAnimation(animation)
        // Updated after starting, so a tap mid-animation restarts from this end offset, not the
        // drawn one.
        underLineFromX = underLineWidth * index
    }
}
