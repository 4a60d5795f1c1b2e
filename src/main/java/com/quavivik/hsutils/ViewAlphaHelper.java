package com.quavivik.hsutils;

import android.view.View;

/**
 * Sets a view's transparency, doing nothing for a missing view.
 */
public class ViewAlphaHelper {

    public static void setAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }
}
