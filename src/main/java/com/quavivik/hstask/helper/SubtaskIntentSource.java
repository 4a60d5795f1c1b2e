package com.quavivik.hstask.helper;

/**
 * Where a subtask screen was opened from; it travels as its name in the intent.
 */
public enum SubtaskIntentSource {
    UNKNOWN, MENU, LESSON, DOWNLOADER, FAVORITE
}
