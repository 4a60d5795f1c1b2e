package com.quavivik.hstask.search

import com.quavivik.hsutils.ListenerDispatcher

/**
 * The search screen's own event hub: the activity, the hot-words page and the result pages
 * register here, and a submitted keyword (event 0, from SearchPresenter or a tapped hot word or
 * history row) reaches every registered SearchTextChangeListener's onSearch.
 */
object EventBusUtil : ListenerDispatcher<SearchTextChangeListener>() {

    /** Event id of a submitted search; its first argument is the keyword. */
    const val EVENT_SEARCH = 0

    fun register(listener: SearchTextChangeListener) {
        addListener(listener)
    }

    fun unregister(listener: SearchTextChangeListener) {
        removeListener(listener)
    }

    fun post(eventId: Int, args: Array<out Any?>) {
        dispatch(eventId, *args)
    }

    override fun onDispatch(listener: SearchTextChangeListener, eventId: Int, vararg args: Any?) {
        if (eventId == EVENT_SEARCH && args.isNotEmpty()) {
            listener.onSearch(args[0] as? String ?: "")
        }
    }
}
