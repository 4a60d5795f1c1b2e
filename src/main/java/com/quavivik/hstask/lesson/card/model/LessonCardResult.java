/*
 * Response type whose single payload, fixed by the type argument to BaseRequestSingleData, is a
 * LessonSectionCardsData.
 */
package com.quavivik.hstask.lesson.card.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

public class LessonCardResult extends BaseRequestSingleData<LessonSectionCardsData> {
}
