/*
 * Pager adapter over cardList. A card with no study and no exercises gets an empty layout,
 * attached at once. Any other card is inflated as a LessonCardView, and its init and attach are
 * posted with a delay that grows with its distance from the current page. pendingInits keeps each
 * posted task so destroyItem can cancel it. getItemPosition makes notifyDataSetChanged rebuild
 * only the current page.
 */
package com.quavivik.hstask.lesson.card

import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavivik.hstask.R
import com.quavivik.hstask.lesson.card.model.LessonCardData
import com.quavivik.hstask.lesson.card.view.LessonCardView
import com.quavivik.hsview.jazzy.JazzyViewPager

class LessonCardAdapter(
        val cardList: List<LessonCardData>,
        val viewPager: JazzyViewPager?,
        val initLessonCardView: (position: Int, view: LessonCardView, list: List<LessonCardData>) -> (Unit)) : PagerAdapter() {
    /**
     * Each entry leaves the map when its task runs or when its page is destroyed first.
     */
    private val pendingInits = HashMap<View, Runnable>()

    /**
     * 获取ViewPager item个数
     */
    override fun getCount(): Int {
        return cardList.size
    }

    /**
     * 初始化ViewPager某个item
     */
    override fun instantiateItem(viewGroup: ViewGroup, position: Int): Any {
        val view: View

        // A card counts as empty only when study is null and exercises is null or empty.
        if (cardList[position].study == null && (cardList[position].exercises == null || cardList[position].exercises!!.isEmpty())) {
            view = LayoutInflater.from(viewGroup.context).inflate(R.layout.view_lesson_card_empty, viewGroup, false)
            viewGroup.addView(view)
        } else {
            view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_lesson_card, viewGroup, false) as LessonCardView
            // 离当前页越远的卡片越晚加载
            val task = Runnable {
                pendingInits.remove(view)
                initLessonCardView(position, view, cardList)
                viewGroup.addView(view)
                // Registers the view with the pager only after it has been initialised and
                // attached.
                viewPager?.setObjectForPosition(view, position)
            }
            pendingInits[view] = task
            // With current item 2 and position 5 the delay is 150 ms. With no pager the current
            // item counts as 0. A delay of 0 is still posted, so the task runs later, not here.
            viewGroup.postDelayed(task, Math.abs((viewPager?.currentItem ?: 0) - position) * 50L)
        }

        return view
    }

    /**
     * PagerAdapter.POSITION_NONE
     * 通过重写这个方法，让 notifyDataSetChanged() 刷新当前页
     * notifyDataSetChanged() 不会回调 instantiateItem 方法
     * 通过将位置设为 PagerAdapter.POSITION_NONE 来回调 instantiateItem 来达到刷新的目的
     */
    override fun getItemPosition(obj: Any?): Int {
        if (viewPager != null && viewPager.getChildViewMap() != null) {
            // Compares the view recorded for the current item with the page object.
            val index = viewPager.getChildViewMap().get(viewPager.currentItem) == obj
            if (index) {
                return PagerAdapter.POSITION_NONE
            }
        }
        return PagerAdapter.POSITION_UNCHANGED
    }

    /**
     * Determines whether a page View is associated with a specific key object as returned by instantiateItem(ViewGroup, int).
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    /**
     * 删除ViewPager的某个item
     */
    override fun destroyItem(viewGroup: ViewGroup, position: Int, obj: Any) {
        /// Destroys the view for this key
        pendingInits.remove(obj as View)?.let { viewGroup.removeCallbacks(it) }
        if (obj is LessonCardView) {
            obj.onDestroyItem()
        }
        // The pending init was cancelled above, so a deferred task can no longer re-add this view
        // after it is removed here.
        viewGroup.removeView(obj as View)
        viewPager?.removeObjectForPosition(position)
    }

    fun getList(): List<LessonCardData> {
        return cardList
    }

}
