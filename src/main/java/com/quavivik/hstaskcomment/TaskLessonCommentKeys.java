/*
 * Holds three string constants named for task lesson commenting; the class has no behavior.
 */
package com.quavivik.hstaskcomment;

public class TaskLessonCommentKeys {
	
	
	public static final String TASK_LESSON_TO_COMMENT = "task_lesson_to_comment";
	public static final String TASK_LESSON_COMMENT = "task_lesson_comment";
	public static final String TASK_LESSON_REPLY = "task_lesson_reply";
	
}
