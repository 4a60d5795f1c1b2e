/*
 * Slides the visible rows of a RecyclerView with a LinearLayoutManager sideways by half its width,
 * two rows at a time. doAnim takes the visible adapter positions and drops the adapter's first and
 * last items when they are on screen. It then hands each remaining row, with its zero-based
 * offset, to a callback. The start methods supply callbacks that build one ObjectAnimator per row
 * and give both rows of a pair the same start delay.
 */
package com.quavivik.normandy.app.guide.helper

import android.animation.ObjectAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

class GuideLessonContentCategoryViewAnimHelper(val mRecyclerView: RecyclerView) {
    /**
     * Times in milliseconds: the step delay used by startEnterAnim, then the two animation
     * durations.
     */
    private val animDelay = 6L
    private val animEnter = 200L
    private val animExist = 400L

    fun startReenterAnim() {
    }

    fun startEnterAnim() {
        doAnim { viewHolder, currentPos, firstVisiblePos, lastVisiblePos ->
            val translationX = mRecyclerView.width * 0.5f//X轴位移
            val delay = animDelay//每个item之间的延时

            ObjectAnimator.ofFloat(viewHolder.itemView, View.TRANSLATION_X, -translationX)
                    .apply {
                        // (currentPos / 2) * 2 rounds the offset down to an even number, so both
                        // rows of a pair start together: offsets 0 to 3 give delays 0, 0, 12 and
                        // 12 ms.
                        startDelay = delay * ((currentPos / 2) * 2)
                    }
                    .setDuration(animEnter)
                    .start()
        }
    }

    fun startExistAnim() {
        doAnim { viewHolder, currentPos, firstVisiblePos, lastVisiblePos ->
            val translationX = mRecyclerView.width * 0.5f
            //每两个item为一组，animEnter按组数平均分配为每组之间的延时
            val delay = animEnter / ((lastVisiblePos - firstVisiblePos)/2 + 1)

            // Starts from the shifted position and brings the row back to 0.
            ObjectAnimator.ofFloat(viewHolder.itemView, View.TRANSLATION_X, -translationX, 0f)
                    .apply {
                        startDelay = delay * ((currentPos / 2) * 2)
                    }
                    .setDuration(animExist)
                    .start()
        }
    }

    private fun doAnim(animCallback: (viewHolder: RecyclerView.ViewHolder, currentPos: Int, firstVisiblePos: Int, lastVisiblePos: Int) -> Unit) {
        val manager: LinearLayoutManager = mRecyclerView.layoutManager as LinearLayoutManager
        var firstVisible = manager.findFirstVisibleItemPosition()
        var lastVisible = manager.findLastVisibleItemPosition()
        if (firstVisible < 0
                || lastVisible < 0
                || firstVisible >= lastVisible)//至少需要有两个数据才能展示动画
            return
        val firstViewHolder = mRecyclerView.findViewHolderForAdapterPosition(firstVisible)
        val lastViewHolder = mRecyclerView.findViewHolderForAdapterPosition(lastVisible)
        if (firstViewHolder.adapterPosition == 0){//第一个Item不参与动画
            firstVisible = firstVisible + 1
        }
        if (lastViewHolder.adapterPosition == mRecyclerView.adapter.itemCount - 1){//最后一个Item不参与动画
            lastVisible = lastVisible - 1
        }
        if (firstVisible < 0
                || lastVisible < 0
                || firstVisible >= lastVisible)//剩余两项数据才能展示动画
            return
        fun runAnim(position: Int) {
            //超出可见范围的位置可能没有ViewHolder
            val viewHolder = mRecyclerView.findViewHolderForAdapterPosition(position) ?: return
            // currentPos is the offset from the trimmed first row, so the first animated row
            // starts with no delay.
            animCallback(viewHolder, position - firstVisible, firstVisible, lastVisible)
        }
        // Visits the range in pairs: for range 1 to 6 the loop visits 1, 3 and 5 and animates rows
        // 1 through 6.
        for (index in firstVisible until lastVisible step 2) {
            runAnim(index)
            runAnim(index+1)
        }
        // An even span leaves the last row unpaired: for range 1 to 5 the loop animates 1 to 4,
        // and 5 is animated here.
        if ((lastVisible - firstVisible) % 2 == 0){
            runAnim(lastVisible)
        }
    }
}
