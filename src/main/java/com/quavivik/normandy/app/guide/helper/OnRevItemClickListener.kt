package com.quavivik.normandy.app.guide.helper

import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * desc: 卡片点击事件监听器
 */
interface OnRevItemClickListener<T> {

    /**
     * 当卡片点击事件发生的时候回调
     */
    fun onItemClick(viewHolder: RecyclerView.ViewHolder, itemView: View, position: Int,
                    data: T?)

}
