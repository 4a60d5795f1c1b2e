/*
 * Callbacks for selecting a word, entering a word and moving the highlight between two rectangles.
 */
package com.quavivik.content.exerciselistener;

import android.graphics.Rect;

public interface ExerciseCallback {

    void onWordSelected(int pos);

    void onWordInput(int pos, String word);

    void onHighlightMoved(Rect start, Rect end);
}
