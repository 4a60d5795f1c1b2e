/*
 * Slides the visible rows of a RecyclerView with a LinearLayoutManager sideways, one row after
 * another. doAnim drops the adapter's first and last items from the visible range when they are on
 * screen. It then calls a callback for each remaining position in order and passes that row's
 * zero-based offset. The two start methods supply callbacks that build one ObjectAnimator per row
 * and stagger its start by that offset.
 */
package com.quavivik.normandy.app.guide.helper

import android.animation.ObjectAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

class GuideLessonContentListViewAnimHelper(val mRecyclerView: RecyclerView) {
    private val animDelay = 6L
    private val animEnter = 400L
    private val animExist = 200L

    fun startEnterAnim() {
        doAnim { viewHolder, currentPos, firstVisiblePos, lastVisiblePos ->
            viewHolder.itemView.translationX = mRecyclerView.width.toFloat()
            val translationX = mRecyclerView.width * 0.5f
            //入场的延时：animEnter按可见item的个数平均分配
            val delay = animEnter / (lastVisiblePos - firstVisiblePos + 1)

            ObjectAnimator.ofFloat(viewHolder.itemView, View.TRANSLATION_X, translationX, 0f)
                    .apply {
                        startDelay = delay * currentPos
                    }
                    .setDuration(animEnter)
                    .start()
        }
    }

    fun startExistAnim() {
        doAnim { viewHolder, currentPos, firstVisiblePos, lastVisiblePos ->
            val translationX = mRecyclerView.width * 0.5f
            val delay = animDelay//每个item之间的延时

            ObjectAnimator.ofFloat(viewHolder.itemView, View.TRANSLATION_X, 0f, translationX)
                    .apply {
                        // Rows leave at 6 ms steps: offsets 0 to 3 start at 0, 6, 12 and 18 ms.
                        startDelay = delay * currentPos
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
            val viewHolder = mRecyclerView.findViewHolderForAdapterPosition(position)
            animCallback(viewHolder, position - firstVisible, firstVisible, lastVisible)
        }
        // Unlike the category helper, rows are animated one at a time in position order, with no
        // pairing.
        for (i in firstVisible..lastVisible) {
            runAnim(i)
        }
    }
}
