package com.quavivik.hsibusiness.task

/**
 * Names of the task events on the event bus (HSEventBusHammer): the event type a listener
 * registers for, the action it switches on, and the keys of the event's params.
 */
object TaskEvents {

    /** Type of the task-list events (pinned to the top or unpinned). */
    @JvmStatic
    fun eventName(): String = "task"

    /** Action: a task was pinned to the top; its id is under taskIdKey(). */
    @JvmStatic
    fun topAction(): String = "task_top"

    /** Action: a task was unpinned; its id is under taskIdKey(). */
    @JvmStatic
    fun cancelTopAction(): String = "task_cancel_top"

    @JvmStatic
    fun taskIdKey(): String = "task_id"

    /** Type of the search screen's events. */
    @JvmStatic
    fun getSearchEvent(): String = "task_search"

    /** Type of the events the search screen gets back from a task it opened. */
    @JvmStatic
    fun getSearchToTaskEvent(): String = "task_search_to_task"

    /** Action: the hint the search box shows; the hint is under getSearchHintKey(). */
    @JvmStatic
    fun getSearchHintEvent(): String = "search_hint"

    @JvmStatic
    fun getSearchHintKey(): String = "search_hint"

    /** Action: the search box gives up its focus (and the keyboard). */
    @JvmStatic
    fun getClearFocusEvent(): String = "search_clear_focus"
}
