package com.quavivik.hsrating.tracking

/*
 * Event name, param keys and values of the rating submit event.
 */

fun eventRatingSubmit(): String = "rating_submit"

fun keyCommentState(): String = "comment"

fun keyStar(): String = "star"

fun keyTagState(): String = "tag"

fun keyTagTitles(): String = "tag_titles"

fun keySource(): String = "source"

fun keyContentId(): String = "content_id"

fun keyResult(): String = "result"

fun valueEmpty(): String = "empty"

fun valueNotEmpty(): String = "not_empty"

fun valueSuccess(): String = "success"

fun valueFail(): String = "fail"
