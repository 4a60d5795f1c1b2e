/*
 * Holds the tracking event names for the search-confirm and search-to-task events as shared string
 * constants.
 */
package com.quavivik.hstask.search

class SearchBIKey {
    companion object {
        val SEARCH_CONFIRM : String = "search_confirm"
        val SEARCH_TO_TASK : String = "search_to_task"
    }
}
