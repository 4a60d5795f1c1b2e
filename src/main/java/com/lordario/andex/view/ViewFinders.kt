package com.lordario.andex.view

import android.util.SparseArray
import android.view.View

/**
 * View findViewById<T> 扩展
 * @param id 子视图id
 */
fun <T : View> View.find(id: Int): T {
    // T is erased, so a wrong view type fails at the caller.
    @Suppress("UNCHECKED_CAST")
    return findViewById<View>(id) as T
}

/**
 * Finds a child of a list row once and keeps it in the row's tag, so a recycled row is not searched again.
 */
fun <T : View> getViewWithHolder(view: View, id: Int): T {
    @Suppress("UNCHECKED_CAST")
    var holder = view.tag as? SparseArray<View>
    if (holder == null) {
        holder = SparseArray()
        view.tag = holder
    }
    var child = holder.get(id)
    if (child == null) {
        child = view.findViewById(id)
        holder.put(id, child)
    }
    @Suppress("UNCHECKED_CAST")
    return child as T
}
