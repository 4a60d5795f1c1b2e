package com.quavivik.hstask.lesson.card

/**
 * Ids of updated subtasks whose "new" mark was already shown in this run of the app.
 */
object ReadSubTaskCache {

    val readSubTaskIds: MutableSet<String> = HashSet()
}
