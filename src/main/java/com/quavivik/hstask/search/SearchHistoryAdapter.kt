/*
 * Shows search-history strings as list rows through the BaseListAdapter hooks: createView inflates
 * one row layout, and bindView writes each string into that row's text view.
 */
package com.quavivik.hstask.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavivik.framework.adapter.BaseListAdapter
import com.quavivik.hstask.R
import com.quavivik.hsutils.ViewUtils

class SearchHistoryAdapter(context: Context, list: List<String>) : BaseListAdapter<String>(context, list) {

    override fun createView(inflater: LayoutInflater?, parent: ViewGroup?): View {
        // A null inflater throws here because of the force-unwrap; false leaves attaching the row
        // to the list.
        return  inflater!!.inflate(R.layout.item_search_history, parent, false)
    }

    override fun bindView(viewItem: View, data: String, position: Int, parent: ViewGroup) {
        (ViewUtils.findView(viewItem, R.id.text) as TextView).text = data
    }
}
