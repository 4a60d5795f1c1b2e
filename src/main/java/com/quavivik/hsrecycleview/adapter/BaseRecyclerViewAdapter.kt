/*
 * Base adapter that inflates item layouts by view type and reports item clicks to an optional
 * listener. Subclasses return a layout from getItemLayoutId for each view type.
 * onCreateContentItemViewHolder inflates that layout into a BaseRecyclerViewHolder.
 * onBindContentItemViewHolder sets a click listener that reports the bound position and its item
 * from items. The holder caches child views by id, so repeated lookups skip findViewById.
 */
package com.quavivik.hsrecycleview.adapter

import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.hsrecycleview.SwipeRefreshRecyclerViewBase

@Suppress("UNCHECKED_CAST")
abstract class BaseRecyclerViewAdapter<T>(dataSource: List<T>? = emptyList()) : SwipeRefreshRecyclerViewBase.LoadMoreRecyclerAdapter<T>() {

    var itemClickListener: OnItemClickListener<T>? = null


    init {
        this.setItems(dataSource)
    }

    override fun onCreateContentItemViewHolder(parent: ViewGroup?, contentViewType: Int): RecyclerView.ViewHolder {
        return onCreateContentItemViewHolderFromLayoutID(parent, getItemLayoutId(contentViewType))
    }

    override fun onBindContentItemViewHolder(contentViewHolder: RecyclerView.ViewHolder, position: Int) {
        // A new listener replaces the old one on each bind, so a recycled view reports its current
        // position.
        contentViewHolder.itemView.setOnClickListener {
            itemClickListener?.onItemClick(it, position, getItemData(position))
        }
    }

    protected fun onCreateContentItemViewHolderFromLayoutID(parent: ViewGroup?, layoutResId: Int): BaseRecyclerViewHolder {
        return createDefaultViewHolder(parent, layoutResId)
    }

    private fun createDefaultViewHolder(parent: ViewGroup?, layoutResId: Int): BaseRecyclerViewHolder {
        return BaseRecyclerViewHolder(getItemView(parent, layoutResId))
    }

    protected fun getItemView(parent: ViewGroup?, layoutResId: Int): View? {
        // Passing parent with attachToRoot false applies its layout params without adding the
        // view.
        return LayoutInflater.from(parent?.context).inflate(layoutResId, parent, false)
    }

    fun getItemData(position: Int): T = items[position]

    abstract fun getItemLayoutId(viewType: Int): Int

    class BaseRecyclerViewHolder(view: View?) : RecyclerView.ViewHolder(view) {

        private var views: SparseArray<View>?

        init {
            this.views = SparseArray()
        }

        fun <T : View> findView(viewId: Int) : T {
            var view: View? = views?.get(viewId)
            if (view == null) {
                view = itemView?.findViewById(viewId)
                // After this, later lookups of the same id come from the cache instead of
                // findViewById.
                views?.put(viewId, view)
            }
            return view as T
        }

        fun getTextView(viewId: Int): TextView = findView(viewId)

        fun getImageView(viewId: Int): ImageView = findView(viewId)
    }
}
