/*
 * Adapter for lists where every view type uses the single layout given at construction.
 */
package com.quavivik.hsrecycleview.adapter

abstract class BaseRecyclerViewQuickAdapter<T>(dataSource: List<T>? = emptyList(), val layoutResId: Int) : BaseRecyclerViewAdapter<T>(dataSource) {

    override fun getItemLayoutId(viewType: Int): Int {
        return this.layoutResId
    }
}
