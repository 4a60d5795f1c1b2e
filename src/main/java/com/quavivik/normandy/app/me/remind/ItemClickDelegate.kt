/*
 * Wraps a lambda as an AdapterView.OnItemClickListener, passing each click's parent, view,
 * position and id to it unchanged.
 */
package com.quavivik.normandy.app.me.remind

import android.view.View
import android.widget.AdapterView

private class ItemClickDelegate( private val function: (AdapterView<*>?, View?, Int, Long) -> Unit) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        function.invoke(parent, view, position, id)
    }
}
