/*
 * Null-guarded setters for alpha, scale, translation and pivot, so animation code can pass views
 * that may not exist.
 */
package com.quavivik.hsutils;

import android.view.View;

/**
 * Sets the view properties that drawer and page animations move, doing nothing for a missing view.
 */
public class ViewAnimUtils {

    public static void setAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    public static void setScaleX(View view, float scale) {
        if (view != null) {
            view.setScaleX(scale);
        }
    }

    public static void setScaleY(View view, float scale) {
        if (view != null) {
            view.setScaleY(scale);
        }
    }

    /**
     * Translation shifts where the view is drawn without changing its laid-out position.
     */
    public static void setTranslationX(View view, float translation) {
        if (view != null) {
            view.setTranslationX(translation);
        }
    }

    /**
     * Pivots are in pixels from the view's own left and top edges, and scaling is applied about
     * them.
     */
    public static void setPivotX(View view, float pivot) {
        if (view != null) {
            view.setPivotX(pivot);
        }
    }

    public static void setPivotY(View view, float pivot) {
        if (view != null) {
            view.setPivotY(pivot);
        }
    }
}
