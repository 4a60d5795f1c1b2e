/*
 * Sort menu that rebuilds one inflated title row per item of a FilterData and tracks a single
 * selected index. Clicking a row updates the selected state of every child and notifies the
 * listener.
 */
package com.quavivik.hsview.filter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.hsview.R
import com.quavivik.hsview.filter.model.FilterData
import com.quavivik.hsview.filter.model.FilterItem

/**
 * 筛选栏排序菜单
 */
class FilterSortView : LinearLayout {

    var mOnSortItemSelected:OnSortItemSelectedListener? = null
    /**
     * Index of the selected child. It starts at 0, and initData does not reset it, so a rebuild
     * keeps the previous index.
     */
    var mPos = 0

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, -1)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun initData(data: FilterData?, onSortItemSelected: OnSortItemSelectedListener?) {
        this.mOnSortItemSelected = onSortItemSelected
        this.removeAllViews()
        // Each item receives the parent data's key before its row is added. A null data or list
        // leaves the menu empty.
        data?.list?.forEachIndexed { index, filterItem ->
            filterItem?.key = data.key
            addChildItem(index, filterItem)
        }
    }

    private fun addChildItem(pos: Int, data: FilterItem) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_filter_sort_view, this@FilterSortView, false)
        val viewTitle = view.findViewById<View>(R.id.filter_title) as TextView
        viewTitle.text = data.title
        this.addView(view,LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        view.setOnClickListener {
            // Child index matches pos because rows are added in order after removeAllViews.
            // Example: with three rows and mPos 0, clicking row 2 sets mPos to 2, selects child 2,
            // deselects children 0 and 1, and reports item 2. Clicking the already-selected row
            // does nothing.
            if (mPos != pos) {
                mPos = pos
                for (index in 0..childCount - 1) {
                    getChildAt(index).isSelected = (mPos == index)
                }
                mOnSortItemSelected?.onSortItemSelected(data)
            }
        }
        // The initial highlight marks only the title, whereas clicks mark the whole row view.
        if (mPos == pos) {
            viewTitle.isSelected = true
        }
    }



    interface OnSortItemSelectedListener {
        fun onSortItemSelected(data: FilterItem)
    }
}
