/*
 * Receives a finished recording's file path, duration and identifier string.
 */
package com.quavivik.content.exerciselistener;

public interface RecordListener {

    void onResult(String filePath, long duration, String uuid);
}
