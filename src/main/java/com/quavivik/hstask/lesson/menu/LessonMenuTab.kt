/*
 * Groups task-update, scroll-tab and subscription callbacks into one type for lesson menu tabs.
 */
package com.quavivik.hstask.lesson.menu

import com.quavivik.hstask.lesson.menu.view.IScrollTabHolder
import com.quavivik.hstask.service.SubscribeListener

interface LessonMenuTab : LessonMenuTaskUpdateListener, IScrollTabHolder, SubscribeListener {
}
