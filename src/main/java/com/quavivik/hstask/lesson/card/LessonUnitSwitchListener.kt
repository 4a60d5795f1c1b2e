package com.quavivik.hstask.lesson.card

import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.lesson.card.model.LessonSectionCardsData

/**
 * Told by the lesson card fragment when the cards of another unit have been loaded and the host
 * must switch to them: the previous unit, the next one, or any other (the latest update).
 */
interface LessonUnitSwitchListener {

    fun onNeedGoPre(task: Task, data: LessonSectionCardsData)

    fun onNeedGoNext(task: Task, data: LessonSectionCardsData)

    fun onNeedGoAny(task: Task, data: LessonSectionCardsData)
}
