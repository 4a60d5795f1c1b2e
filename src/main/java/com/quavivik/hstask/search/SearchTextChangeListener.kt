/*
 * Callback through which a listener receives a search keyword to act on.
 */
package com.quavivik.hstask.search

interface SearchTextChangeListener {
    fun onSearch(keyword: String)
}
